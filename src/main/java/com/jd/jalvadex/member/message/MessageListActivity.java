/*
 * Shows a list of messages in a ListView. onCreate sets the layout and title. initData then builds
 * ten identical sample MessageEntity rows and wraps them in a MessageAdapter. initView looks up
 * the views, registerListener makes the back button finish the activity, and display attaches the
 * adapter. display has to run after both initData and initView, or it would use a null list view
 * or adapter. The adapter loads each row's icon through a Volley ImageLoader that it creates on
 * first use.
 */
package com.jd.jalvadex.member.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.bitmap.util.LruImageCache;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {

    ListView listView;
    RelativeLayout rl_null;

    MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView( R.layout.activity_message_list );

        setTitle("我的消息");

        initData();
        initView();
        registerListener();

        display();

    }

    private void initData() {

        List<MessageEntity> list_data = new ArrayList<MessageEntity>();

        MessageEntity msg = null;
        // Fills the adapter with ten placeholder rows; pic_url is left unset on each.
        for ( int i = 0; i < 10; i++ ) {
            msg = new MessageEntity();
            msg.date = "2014.09.09";
            msg.messageType = "订单信息";
            msg.msgContent = "内容内容内容内容";

            list_data.add( msg );
        }

        adapter = new MessageAdapter( list_data );

    }

    private void initView() {

        listView = (ListView) findViewById( R.id.listView );

        rl_null = (RelativeLayout) findViewById( R.id.rl_null );

    }

    private void registerListener() {

        // ib_back
        findViewById( R.id.ib_back ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );

    }

    private void display() {

        listView.setAdapter( adapter );

    }

    /**
     * Binds the MessageEntity list to cell_message_list_item rows; the size of the stored list
     * drives getCount.
     */
    class MessageAdapter extends BaseAdapter {

        private List<MessageEntity> list_data;

        LayoutInflater inflater = null;

        private ImageLoader mImageLoader;

        public MessageAdapter( List<MessageEntity> data ) {
            // A null list becomes an empty one, so getCount and getView never dereference null; a
            // non-null list is stored as given.
            if ( data == null ) {
                list_data = new ArrayList<MessageEntity>();
            } else {
                list_data = data;
            }
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return list_data.size();
        }

        @Override
        public Object getItem( int position ) {
            return null;
        }

        @Override
        public long getItemId( int position ) {
            // The row id is just the position, so ids stay stable only while the list order
            // doesn't change.
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {

            MessageEntity entity = list_data.get( position );

            // Reuses a recycled row when the ListView passes one and inflates only when
            // convertView is null; every field is re-bound below, so no text from an earlier row
            // is left behind.
            if ( convertView == null ) {
                convertView = inflater.inflate( R.layout.cell_message_list_item, null );
            }

            NetworkImageView iv_icon = (NetworkImageView) convertView.findViewById( R.id.iv_icon );
            // The ImageLoader is built on the first getView call and reused for every later row,
            // sharing one request queue and the cache from LruImageCache.instance().
            if ( mImageLoader == null ) {
                RequestQueue mQueue = Volley.newRequestQueue( MessageListActivity.this );
                LruImageCache cache = LruImageCache.instance();
                mImageLoader = new ImageLoader( mQueue, cache );
            }
            // On a recycled row this replaces whatever URL the previous row set on the same
            // NetworkImageView.
            iv_icon.setImageUrl( entity.pic_url, mImageLoader );

            TextView tv_msg_title = (TextView) convertView.findViewById( R.id.tv_msg_title );
            tv_msg_title.setText( entity.messageType );

            TextView tv_date = (TextView) convertView.findViewById( R.id.tv_date );
            tv_date.setText( entity.date );

            TextView tv_content = (TextView) convertView.findViewById( R.id.tv_content );
            tv_content.setText( entity.msgContent );

            return convertView;
        }
    }

}
