/*
 * Shows a confirmation dialog before a call to the number passed in the "number" intent extra,
 * using ContactHelperSdk5 for contact details and history and Config for the settings. onCreate
 * resolves the contact, then loadConfigForNumber decides whether this number needs a password and
 * a spoken announcement. The init methods then fill in the views, wire the shake sensor, start
 * text-to-speech, and in detail mode load recent history on a background task. The confirm button
 * or a shake goes through onConfirm, which checks the password when required and then places the
 * call with ACTION_CALL. The static isConfirm flag holds the outcome of the last password check
 * and is set true whenever a call is placed.
 */
package com.mivavan.callconfirm.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivavan.callconfirm.R;
import com.mivavan.callconfirm.db.ContactHelperSdk5;
import com.mivavan.callconfirm.db.DbHelper;
import com.mivavan.callconfirm.model.Config;
import com.mivavan.callconfirm.model.ContactDetail;
import com.mivavan.callconfirm.model.LogItem;
import com.mivavan.callconfirm.service.ShakeEventListener;
import com.mivavan.callconfirm.utils.MCTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ConfirmationActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "ConfirmationActivity";
	private TextToSpeech mTTS;
	/**
	 * Request code for the TTS data check, matched again in onActivityResult.
	 */
	private int TTS_CHECK_ACTIVITY = 0;
	/**
	 * Both flags start from the global settings and are narrowed for this one number by
	 * loadConfigForNumber.
	 */
	private boolean isEnableSecurity = false;
	private boolean isSpeak = false;
	public static boolean isConfirm = false;

	public ListView list_History;
	public ImageView img_contact;
	public TextView txt_name;
	public TextView txt_number;
	public TextView txt_message1;
	public EditText edit_password;
	public Button buttonConfirm;
	public Button buttonCancel;
	public Button buttonSendSMS;

	private Config mConf;
	private ContactHelperSdk5 mContactHelper;
	private DbHelper mDbHelper;

	private ContactDetail mContact;

	/**
	 * Ensures the TTS data check activity is launched at most once for this activity instance.
	 */
	private boolean checkTTS = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mConf = Config.getInstance(this);
		String number = getIntent().getStringExtra("number");

		// With no number there is nothing to confirm, so the dialog closes without any UI.
		if (TextUtils.isEmpty(number)) {
			finish();
			return;
		}
		
		Log.v(TAG, "number=" + number);
		mContactHelper = new ContactHelperSdk5(this);
		
		mContact = mContactHelper.getContactDetail(number);

		// A number not in the phone book is called at once, without showing the dialog, when the
		// bypass setting is on.
		if (!mContact.mInPhoneBook && mConf.isBypassUnknownNumbers()) {
			call();
			finish();
			return;
		}

		setContentView(R.layout.dialog_confirm_layout);

		list_History = (ListView) findViewById(R.id.list_History);
		img_contact = (ImageView) findViewById(R.id.ImageView01);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_number = (TextView) findViewById(R.id.txt_number);
		edit_password = (EditText) findViewById(R.id.edit_password);
		buttonConfirm = (Button) findViewById(R.id.buttonConfirm);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonSendSMS = (Button) findViewById(R.id.buttonSMS);
		txt_message1 = (TextView) findViewById(R.id.txt_message1);

		loadConfigForNumber(); // must load config before the other handlers.
		initBasicInfo();
		initShakeHandler();
		initSpeakHandler();
		initAdvancedInfo();

	}



	/**
	 * Runs twice when speech is on: first with no engine, when it starts the TTS data check; then
	 * from onInit once the engine is ready, when it sets the language and speaks the contact name,
	 * or the raw number if there is no name.
	 */
	private void initSpeakHandler() {
		if (isSpeak) {
			if (mTTS!=null) {
				try {
					String language = mConf.getSpeakLanguage();
					Locale locale;
					// An empty language setting falls back to the device default locale.
					if (TextUtils.isEmpty(language)) {
						locale = Locale.getDefault();
					} else {
						locale = new Locale(language);
					}
					// If no locale was set, the result is treated as an unsupported language.
					int result = TextToSpeech.LANG_NOT_SUPPORTED;
					if (locale != null) {
						result = mTTS.setLanguage(locale);
					}
					
					if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
						Toast.makeText(this, R.string.language_not_support, Toast.LENGTH_SHORT).show();
					} else {
						String words = mContact.mName;
						if (TextUtils.isEmpty(words)) {
							words = mContact.mNumber;
						}
						mTTS.speak(words, TextToSpeech.QUEUE_FLUSH, null);
					}
				} catch (Exception ex) {
					Toast.makeText(this, R.string.fail_to_call_tts_engine,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!checkTTS) {
					checkTTS = true;
					Intent checkTTSIntent = new Intent();
					checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
					startActivityForResult(checkTTSIntent, TTS_CHECK_ACTIVITY);
				}
			}
		} 
	}

	private ShakeEventListener mShaker;
	/**
	 * A detected shake takes the same path as pressing the confirm button; the listener is resumed
	 * and paused with the activity.
	 */
	private void initShakeHandler() {
		if (mConf.isShake()) {
			mShaker = new ShakeEventListener(this, mConf.getShakeSensitiveLevel());
			mShaker.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
				@Override
				public void onShake() {
					onConfirm();
				}
			});
		}
	}

	private void initBasicInfo() {

		buttonConfirm.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
		buttonSendSMS.setOnClickListener(this);

		// The "last contacted" line shows only when the contact has at least one recorded contact.
		if (mContact.mTimesContacted > 0) {
			txt_message1.setText(getString(R.string.message1__,
					MCTimeUtils.formatTimeAgo(mContact.mLastTimeContact),
					mContact.mTimesContacted));
		} else{
			txt_message1.setVisibility(View.GONE);
		}
		
		Bitmap bitmap = mContact.mPhoto;
		if (bitmap != null) {
			// The big-photo setting resizes the image view to the square photo_size resource
			// before the bitmap is set.
			if (mConf.isBigPhoto()) {
				int photoSize = getResources().getInteger(R.integer.photo_size);
				ViewGroup.LayoutParams params = img_contact.getLayoutParams();
				params.height = photoSize;
				params.width = photoSize;
				img_contact.setLayoutParams(params);
			}
			img_contact.setImageBitmap(bitmap);
		}
		
		String number = PhoneNumberUtils.formatNumber(mContact.mNumber);
		
		// With no contact name, the formatted number takes the name slot and the number slot shows
		// the unknown-contact label.
		if (TextUtils.isEmpty(mContact.mName)) {
			txt_name.setText(number);
			txt_number.setText(R.string.unkown_contact);
		} else {
			txt_name.setText(mContact.mName);
			txt_number.setText(number);
		}
		
		// The password field text is made transparent so typed digits stay hidden, and the soft
		// keyboard is forced open.
		if (isEnableSecurity) {
			edit_password.setVisibility(View.VISIBLE);
			edit_password.setTextColor(getResources().getColor(android.R.color.transparent));
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	private void initAdvancedInfo() {
		int viewMode = mConf.getViewMode();

		// Only detail view mode shows the SMS button and the history list; other modes leave them
		// as the layout defines them.
		if (viewMode == Config.VIEW_MODE_DETAIL) {
			buttonSendSMS.setVisibility(View.VISIBLE);
			list_History.setVisibility(View.VISIBLE);

			AsyncTask<Integer, Void, ArrayList<LogItem>> asyncTask = new AsyncTask<Integer, Void, ArrayList<LogItem>>() {

				@Override
				protected ArrayList<LogItem> doInBackground(Integer... params) {
					// Up to maxLogCount entries are fetched from each source, merged, sorted
					// newest first, and trimmed back to maxLogCount. For example, with a limit of
					// 5, 3 SMS and 4 calls merge into 7 entries and only the 5 newest are kept.
					int maxLogCount = params[0];
					ArrayList<LogItem> newList = new ArrayList<LogItem>();
					ArrayList<LogItem> itemsSMSLogs = mContactHelper.loadSMSLogs(mContact.mNumber, maxLogCount);
					ArrayList<LogItem> itemsCallLogs = mContactHelper.loadCallLogs(mContact.mNumber, maxLogCount);
					newList.addAll(itemsSMSLogs);
					newList.addAll(itemsCallLogs);
					Collections.sort(newList, new CustomComparator());
					
					ArrayList<LogItem> res = new ArrayList<LogItem>();
					int max = Math.min(maxLogCount, newList.size());
					for (int i = 0; i < max; i++) {
						res.add(newList.get(i));
					}
					return res;
				}
				
				@Override
				protected void onPostExecute(ArrayList<LogItem> result) {
					// Runs on the UI thread, so it may set the list adapter directly.
					setLogList(result);
				}
				
			};
			
			asyncTask.execute(mConf.getNumberCallLog());
		}

	}
	
	public void setLogList(ArrayList<LogItem>logs) {
		InfoDialogAdapter adapter = new InfoDialogAdapter(this, logs);
		list_History.setAdapter(adapter);
	}

	// Newest entries first
	class CustomComparator implements Comparator<LogItem> {
		@Override
		public int compare(LogItem o1, LogItem o2) {
			// Sorts by date in descending order. For example, with dates 5 and 9, compare(item5,
			// item9) returns 1, so the item dated 9 comes first.
			return o2.mDate < o1.mDate ? -1 : (o2.mDate == o1.mDate ? 0 : 1);
		}
	}


	/**
	 * Shows each history entry as a type icon plus a relative time; the rows reuse recycled views
	 * through a ViewHolder kept in the view tag.
	 */
	public class InfoDialogAdapter extends ArrayAdapter<LogItem> {

		LayoutInflater inflate;
		ArrayList<LogItem> data;
		ViewHolder holder;

		public InfoDialogAdapter(Context context, ArrayList<LogItem> data) {
			super(context, R.layout.dialog_info_item, data);
			 inflate = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.dialog_info_item, parent, false);
				holder = new ViewHolder();
				holder.mImage = (ImageView) convertView.findViewById(R.id.image);
				holder.mContent = (TextView) convertView.findViewById(R.id.txt_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			LogItem item = data.get(position);
			// Call entries get an incoming, outgoing or missed icon by call type; SMS entries all
			// share a single icon.
			if (item.mLogType == LogItem.LOGTYPE_CALLLOG) {
				switch (item.mType) {
				case Calls.INCOMING_TYPE:
					holder.mImage.setImageResource(R.drawable.sym_call_incoming);
					break;
				case Calls.OUTGOING_TYPE:
					holder.mImage.setImageResource(R.drawable.sym_call_outgoing);
					break;
				case Calls.MISSED_TYPE:
					holder.mImage.setImageResource(R.drawable.sym_call_missed);
					break;
				}
			} else if (item.mLogType == LogItem.LOGTYPE_SMS) {
				holder.mImage.setImageResource(R.drawable.stat_notify_sms);
			}
			holder.mContent.setText(MCTimeUtils.formatTimeAgo(item.mDate));

			return convertView;
		}

		class ViewHolder {
			ImageView mImage;
			TextView mContent;
		}
	}

	/**
	 * Settles the per-number security and speech flags, both using the same level constants. The
	 * phone-book level applies only to saved contacts. The list level applies to saved contacts
	 * when the phone book counts as special numbers, and otherwise to numbers found by
	 * DbHelper.isNumber. The for-all level applies to every number.
	 */
	private void loadConfigForNumber() {
		isEnableSecurity = mConf.isSecurity();
		if (isEnableSecurity) {
			int securityLevel = mConf.getSecurityLevel();
			if (securityLevel == Config.LEVEL_SECURITY_PHONEBOOK) {
				isEnableSecurity = mContact.mInPhoneBook;
			} else if (securityLevel == Config.LEVEL_SECURITY_ONLY_LIST) {
				mDbHelper = DbHelper.getInstance(this);
				if (mConf.isPhonebookAsSpecialNumbers() && mContact.mInPhoneBook) {
					isEnableSecurity = true;
				} else {
					isEnableSecurity = mDbHelper.isNumber(mContact.mNumber, true);
				}
			} else if (securityLevel == Config.LEVEL_SECURITY_FOR_ALL) {
				isEnableSecurity = true;
			}
		}

		isSpeak = mConf.isSpeak();
		if (isSpeak) {
			int notifLevel = mConf.getNotificationLevel();
			if (notifLevel == Config.LEVEL_SECURITY_PHONEBOOK) {
				isSpeak = mContact.mInPhoneBook;
			} else if (notifLevel == Config.LEVEL_SECURITY_ONLY_LIST) {
				mDbHelper = DbHelper.getInstance(this);
				if (mConf.isPhonebookAsSpecialNumbers() && mContact.mInPhoneBook) {
					isSpeak = true;
				} else {
					isSpeak = mDbHelper.isNumber(mContact.mNumber, true);
				}
			} else if (notifLevel == Config.LEVEL_SECURITY_FOR_ALL) {
				isSpeak = true;
			}
		}
	}

	/**
	 * A null input throws inside equals and is caught, so it counts as a mismatch.
	 */
	public boolean checkPassword(String input, String password) {
		try {
			return input.equals(password);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Compares the typed code with the stored password and records the result in isConfirm.
	 */
	private boolean checkPass() {
		String input = edit_password.getText().toString();
		String pass = mConf.getPassword();
		isConfirm = checkPassword(input, pass);
		return isConfirm;
	}

	/**
	 * Marks the call as confirmed before launching ACTION_CALL; if no activity can handle the
	 * call, nothing happens.
	 */
	private void call() {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			isConfirm = true;
			callIntent.setData(Uri.parse("tel:" + mContact.mNumber));
			startActivity(callIntent);
			this.finish();
		} catch (ActivityNotFoundException activityException) {
		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonConfirm:
			onConfirm();
			break;
		// SMS and cancel both close the dialog first, then open the SMS composer or the dialer
		// already filled with this number.
		case R.id.buttonSMS:
			finish();
			sms();
			break;
		case R.id.buttonCancel:
			finish();
			dial();
			break;
		}

	}

	/**
	 * With security on, a wrong code clears the field and shows a message, leaving the dialog open
	 * for another try; without security the call goes through directly.
	 */
	private void onConfirm() {
		if (isEnableSecurity) {
			if (checkPass()) {
				call();
				this.finish();
			} else {
				edit_password.setText("");
				Toast.makeText(this, R.string.wrong_code, Toast.LENGTH_LONG).show();
			}
		} else {
			this.finish();
			call();
		}
	}

	private void sms() {

		Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mContact.mNumber));
		it.putExtra("sms_body", "");
		startActivity(it);
	}

	/**
	 * If the dialer cannot be started, a short message is shown instead.
	 */
	private void dial() {
		try {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mContact.mNumber)));
		} catch (Exception ex) {
			Toast.makeText(this, getString(R.string.not_exist_in_contact), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		// Stops any speech in progress and releases the engine when the dialog goes away.
		if (mTTS!=null) {
			mTTS.stop();
			mTTS.shutdown();
			mTTS = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		if (mShaker != null) {
			mShaker.resume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (mShaker != null) {
			mShaker.pause();
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The engine is created only when the voice data check passes; otherwise the name is never
		// spoken.
		if (requestCode == TTS_CHECK_ACTIVITY) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// initialize Text-To-Speech
				mTTS = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							initSpeakHandler();
						}
						else if (status == TextToSpeech.ERROR) {
							Toast.makeText(ConfirmationActivity.this, "Sorry! Text To Speech failed...",
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}				
	}

}
