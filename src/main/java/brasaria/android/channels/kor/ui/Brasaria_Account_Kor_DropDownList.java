/*
 * Shows a dialog listing saved accounts from Brasaria_UserInfo.getUserInfoList and passes the
 * tapped entry's user name and password to a PullList_Touch_callback. onCreate loads the list and
 * gives it to the inner ListAdapter, which shares the same list object, so a row position indexes
 * mUserList directly. onItemClick records the position in mIndex, dismisses the dialog and then
 * calls the callback. The cancel button and the back key dismiss without calling it.
 */
package brasaria.android.channels.kor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Account_Kor_DropDownList extends Dialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Position of the last tapped row, returned by getIndex; it is 0 until a row is tapped.
	 */
	private int mIndex = 0;
	private Context mContext;
	private Button mCancel;
	private ListView mListView;
	private List<Brasaria_UserInfo> mUserList;
	private ListAdapter mListAdapter;
	private PullList_Touch_callback mTouch_callback;

	public Brasaria_Account_Kor_DropDownList(Context context, int theme) {
		super(context, theme);
	}

	public Brasaria_Account_Kor_DropDownList(Context context,
			PullList_Touch_callback touch_callback, int theme) {
		super(context, theme);
		mContext = context;
		mTouch_callback = touch_callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_kor_layout_login_list", "layout"));
		mCancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_pulllist_cancel", "id"));

		mCancel.setOnClickListener(this);

		// The list is loaded once per onCreate; later changes to the stored accounts are not shown
		// until the dialog is created again.
		mUserList = Brasaria_UserInfo.getUserInfoList(mContext, false, true);

		mListView = (ListView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_pulllistview", "id"));
		// The adapter holds the same list reference, so its positions match the indices of
		// mUserList.
		mListAdapter = new ListAdapter(mContext, mUserList);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);

	}

	public int getIndex() {
		return mIndex;
	}

	@Override
	public void onClick(View v) {
		if (mCancel == v) {
			this.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The rows are redrawn with the new selection before the dialog closes.
		mIndex = position;
		mListAdapter.notifyDataSetChanged();
		mListView.invalidateViews();

		this.dismiss();

		// The entry is read after dismiss; the callback receives the position together with that
		// entry's stored name and password.
		Brasaria_UserInfo userinfo = mUserList.get(position);
		mTouch_callback.onTouch(position, userinfo.getUserName(),
				userinfo.getUserPwd());
	}

	public interface PullList_Touch_callback {
		void onTouch(int index, String user, String pass);
	}

	/**
	 * Adapts the account list to rows showing each user name; item ids are simply the positions.
	 */
	private class ListAdapter extends BaseAdapter {

		private List<Brasaria_UserInfo> mUList;
		private Context mCon;

		public ListAdapter(Context con, List<Brasaria_UserInfo> uList) {
			mCon = con;
			mUList = uList;
		}

		@Override
		public int getCount() {
			return mUList.size();
		}

		@Override
		public Object getItem(int position) {
			return mUList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			private ImageView mImag;
			private TextView mText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;

			// Row views are recycled: a new row is inflated and its two child views are cached in
			// a ViewHolder tag, and a reused row just reads that tag back.
			if (convertView == null) {
				// The row is inflated with mContext and its ids are resolved with mCon; both refer
				// to the context given to the dialog.
				convertView = LayoutInflater.from(mContext).inflate(
						Brasaria_GetResId
								.GetId(mCon,
										"brasaria_account_kor_layout_login_pulllist_adapter",
										"layout"), null);
				vh = new ViewHolder();
				vh.mImag = (ImageView) convertView.findViewById(Brasaria_GetResId
						.GetId(mCon, "brasaria_pulllist_select", "id"));
				vh.mText = (TextView) convertView.findViewById(Brasaria_GetResId
						.GetId(mCon, "brasaria_pulllist_name", "id"));
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			Brasaria_UserInfo userinfo = mUList.get(position);
			vh.mText.setText(userinfo.getUserName());

			if (mIndex == position) {
				vh.mImag.setImageDrawable(mCon.getResources().getDrawable(
						Brasaria_GetResId.GetId(mCon,"brasaria_account_kor_pulllist_select_normal","drawable")));
			} else {
				vh.mImag.setImageDrawable(mCon.getResources().getDrawable(
						Brasaria_GetResId.GetId(mCon,"brasaria_account_kor_pulllist_select_normal","drawable")));
			}

			return convertView;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the key code is checked, not the action, so back dismisses on its first event, and
		// search and menu are consumed for every action.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

}
