/*
 * Shows and edits one stored number list, picked by the extra "t", along with the Config flags
 * that widen that list. onCreate sets the title, binds the check boxes to Config setters and
 * builds the list through loadNumbers. The add dialog and each row's delete icon write through
 * DbHelper and then call loadNumbers again, which replaces the adapter with a fresh query, so the
 * list is re-read after each change. mIsAcceptList is passed to every DbHelper call, so each
 * screen reads and writes only its own list.
 */
package com.mivavan.callconfirm.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivavan.callconfirm.R;
import com.mivavan.callconfirm.db.DbHelper;
import com.mivavan.callconfirm.model.Config;
import com.mivavan.callconfirm.model.ContactDetail;

/**
 * One of the two number lists, picked by the extra "t": 0 the special numbers (DbHelper's accept
 * list), 1 the fixed dialing numbers.
 */
public class NumberListActivity extends ListActivity implements View.OnClickListener {

	private boolean mIsAcceptList;
	private DbHelper mDbHelper;
	private Config mConf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numberlist_activity);
		// Any value other than 0 opens the fixed dialing list; a missing extra defaults to 0, the
		// special list.
		mIsAcceptList = getIntent().getIntExtra("t", 0) == 0;
		mDbHelper = DbHelper.getInstance(this);
		mConf = Config.getInstance(this);

		((TextView) findViewById(R.id.textName)).setText(getString(
				mIsAcceptList ? R.string.special_numbers : R.string.fixed_dialing_number) + "\n"
				+ getString(mIsAcceptList ? R.string.special_list_hint : R.string.fdn_list_hint));
		getListView().setEmptyView(findViewById(R.id.empty));
		findViewById(R.id.action_add).setOnClickListener(this);

		CheckBox checkAll = (CheckBox) findViewById(R.id.check_all);
		final CheckBox checkPhonebook = (CheckBox) findViewById(R.id.check_phonebook);
		// The special list has no all-numbers switch, so that box is hidden and never gets a
		// listener; the phonebook box here makes phonebook numbers count as special.
		if (mIsAcceptList) {
			checkAll.setVisibility(View.GONE);
			checkPhonebook.setText(R.string.numbers_in_phonebook);
			checkPhonebook.setChecked(mConf.isPhonebookAsSpecialNumbers());
		} else {
			checkAll.setChecked(mConf.isAllNumbersAsFDN());
			checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					mConf.setAllNumbersAsFDN(isChecked);
				}
			});
			checkPhonebook.setText(R.string.phonebook);
			// On the fixed dialing list the phonebook box stores isNonPhonebookAsFDN, so checking
			// it blocks numbers that are not in the phonebook.
			checkPhonebook.setChecked(mConf.isNonPhonebookAsFDN());
		}
		// The listener is attached after setChecked above, so loading the initial state from
		// Config does not write it straight back.
		checkPhonebook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (mIsAcceptList) {
					mConf.setPhonebookAsSpecialNumbers(isChecked);
				} else {
					mConf.setNonPhonebookAsFDN(isChecked);
				}
			}
		});
		loadNumbers();
	}

	/**
	 * A new adapter is built rather than notifying the old one, because the adapter's items come
	 * from a single query in its constructor.
	 */
	private void loadNumbers() {
		setListAdapter(new NumberAdapter(this));
	}

	/** The add button: a dialog that adds the typed number with the chosen match kind. */
	@Override
	public void onClick(View v) {
		View view = getLayoutInflater().inflate(R.layout.customnumber, null);
		final EditText txtNumber = (EditText) view.findViewById(R.id.txtNumber);
		final Spinner spnMatch = (Spinner) view.findViewById(R.id.spn_match_option);
		// The dialog has no buttons of its own; the layout's btnAdd does the work, so an empty
		// entry can leave the dialog open.
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.add_number)
				.setView(view).show();
		view.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = txtNumber.getText().toString().trim();
				// A blank entry returns without dismissing, so the dialog stays up and nothing is
				// stored.
				if (TextUtils.isEmpty(number)) {
					return;
				}
				// The spinner position is offset by Config.MATCH_BASE to give the stored match
				// kind; NumberAdapter subtracts the same base to find the label.
				mDbHelper.addNumbers(number, null,
						Config.MATCH_BASE + spnMatch.getSelectedItemPosition(), mIsAcceptList);
				dialog.dismiss();
				loadNumbers();
			}
		});
	}

	/**
	 * Lists the rows of one list from DbHelper.queryNumbers, showing each number with the label of
	 * its match kind.
	 */
	private class NumberAdapter extends ArrayAdapter<ContactDetail> {

		/**
		 * Indexed by mMatch minus Config.MATCH_BASE, the reverse of the offset applied when a
		 * number is added.
		 */
		private final String[] mMatchOptions = getResources().getStringArray(R.array.match_option);

		NumberAdapter(Context context) {
			super(context, R.layout.numberlist_item, mDbHelper.queryNumbers(mIsAcceptList, true));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and the delete listener is set again below on every call,
			// so a reused row deletes the entry it now shows.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.numberlist_item,
						parent, false);
			}
			final ContactDetail item = getItem(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(item.mNumber);
			((TextView) convertView.findViewById(android.R.id.text2))
					.setText(mMatchOptions[item.mMatch - Config.MATCH_BASE]);
			convertView.findViewById(R.id.image_delete).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deletes by the row id, passed as a string, so only this entry goes
							// even if the same number was added twice.
							mDbHelper.deleteNumbers(String.valueOf(item.mId), mIsAcceptList);
							loadNumbers();
						}
					});
			return convertView;
		}
	}
}
