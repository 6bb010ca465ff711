/*
 * Keeps one shared clipboard helper that copies text with a toast and reads back the first
 * clipboard item as text.
 */
package com.ixletec.client.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class CopyUtils {
	private Context context;
	private ClipData mClipData;
	private ClipboardManager mClipboardManager;
	public static CopyUtils instance = null;
	
	private CopyUtils(Context context) {
		this.context = context;
		mClipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Creates the single instance lazily; the context from the first call is kept and later
	 * contexts are ignored.
	 */
	public static CopyUtils getInstance(Context context) {
		if (instance == null) {
			instance = new CopyUtils(context);
		}
		return instance;
	}
	
	/**
	 * Replaces the primary clip with a plain-text clip and shows the copied text in a toast.
	 */
	public void copy(String copy) {
		mClipData = ClipData.newPlainText("Simple test", copy);
		mClipboardManager.setPrimaryClip(mClipData);
		Toast.makeText(context, copy + "  已复制", Toast.LENGTH_SHORT).show();
	}
	
	public String paste() {
		mClipData = mClipboardManager.getPrimaryClip();
		// An empty clipboard, or one that holds no text, pastes nothing.
		if (mClipData == null || mClipData.getItemCount() == 0 || mClipData.getItemAt(0).getText() == null) {
			return "";
		}
		ClipData.Item item = mClipData.getItemAt(0);
		String text = item.getText().toString();
		Toast.makeText(context, text + "  已粘贴", Toast.LENGTH_SHORT).show();
		return text;
	}
}
