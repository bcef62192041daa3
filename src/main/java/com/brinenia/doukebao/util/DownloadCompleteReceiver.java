package com.brinenia.doukebao.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;

/**
 * Hears DownloadManager's download-complete broadcast; when the finished download is one of
 * mDownloadIDs and succeeded, it posts message 999 with the file's path to the handler.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    /** Ids of the downloads the app queued. */
    public static Set<Long> mDownloadIDs = new HashSet<>();
    private Handler mHandler;

    public DownloadCompleteReceiver(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (!mDownloadIDs.remove(id)) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                == DownloadManager.STATUS_SUCCESSFUL) {
            String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            Message msg = mHandler.obtainMessage(999, Uri.parse(uri).getPath());
            mHandler.sendMessage(msg);
        }
        cursor.close();
    }
}
