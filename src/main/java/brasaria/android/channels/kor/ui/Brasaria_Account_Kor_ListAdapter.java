/*
 * Feeds a list view with one row per Brasaria_UserInfo entry, showing each user's name, or a fixed
 * localized string when the user type is 1. Row views are recycled through a ViewHolder kept in
 * the view's tag. Each row's image stores its row position as its tag and forwards clicks to the
 * Callback given at construction, so the owner can tell which row was tapped.
 */
package brasaria.android.channels.kor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Account_Kor_ListAdapter extends BaseAdapter
{
	private Context mCon; 
	/**
	 * The list is kept by reference and read live by getCount and getView on every call.
	 */
	private List<Brasaria_UserInfo> mUList;             //用户授权用户列表
	
	 private Callback mCallback; 
	 
	 /**
	  * Receives the clicked image view; its tag holds the Integer row position set in getView.
	  */
	 public interface Callback {
	        public void click(View v);
	    }

	
	
	public Brasaria_Account_Kor_ListAdapter(Context con,List<Brasaria_UserInfo>list,Callback callback)
	{
		mCon=con;
		mUList=list;
		mCallback =callback;
	}
	
	public int getCount() {
		return mUList.size();
	}

	public Object getItem(int position) {
		return mUList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;

		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mCon).inflate(
					Brasaria_GetResId.GetId(mCon, "brasaria_account_kor_layout_login_pulllist_adapter", "layout"), null);
			mViewHolder = new ViewHolder();
			mViewHolder.mImag = (ImageView)convertView.findViewById(
					Brasaria_GetResId.GetId(mCon, "brasaria_pulllist_select", "id"));
			mViewHolder.mText = (TextView)convertView.findViewById(
					Brasaria_GetResId.GetId(mCon, "brasaria_pulllist_name", "id"));
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		Brasaria_UserInfo userinfo=mUList.get(position);
		
		mViewHolder.mText.setText(userinfo.getUserName());
		// User type 1 replaces the name just set with a localized string, read through the entry
		// model's activity rather than mCon.
		if(userinfo.getUserType()==1)
		{
			mViewHolder.mText.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_loading_tip_tourist"));
		}
		
		// Set on every bind, because a recycled view still carries the position of the row it
		// showed before.
		mViewHolder.mImag.setTag(position);
		mViewHolder.mImag.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	mCallback.click(v);
            }  
        }); 
              	
		return convertView;
	}
	
	private class ViewHolder
	{
		private TextView mText;
		private ImageView mImag;
	}

}
