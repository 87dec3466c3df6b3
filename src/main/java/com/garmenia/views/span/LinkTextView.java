/*
 * Shows text in a TextView with a leading reply name and http links turned into colored clickable
 * spans. setContent shows the plain text at once, then either reuses a SpannableString cached
 * under the MD5 of the text or starts an EmotionTask on a shared thread pool. The task builds the
 * spans in workInBackground and hands them to onProgressUpdate, which sets them as the text. The
 * cache and pool are static and so are shared by every instance.
 */
package com.garmenia.views.span;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.and.base.util.Logger;
import com.and.base.util.MD5Util;
import com.and.base.util.task.TaskException;
import com.and.base.util.task.WorkTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class LinkTextView extends TextView{
	

	private EmotionTask emotionTask;
	private CharSequence content;
	/**
	 * Every touch on the view goes to one ClickableTextViewMentionLinkOnTouchListener, whose
	 * result decides whether the event is consumed.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		ClickableTextViewMentionLinkOnTouchListener listener = new ClickableTextViewMentionLinkOnTouchListener();
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return listener.onTouch(v, event);
		}
	};
	
	public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinkTextView(Context context) {
		super(context);
	}

	
	/**
	 * Linkify puts this scheme in front of each reply match, so such URLs start with it, and that
	 * is how the span loop tells them apart.
	 */
	public static final String USER_SCHEME = "com.zmz.user://";
	static final String TAG = LinkTextView.class.getSimpleName();
	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 1;
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(final Runnable r) {
			int count = mCount.getAndIncrement();
			
			Logger.v(TAG, "new Thread LinkTextView #" + count);
			return new Thread(r, "LinkTextView #" + count);
		}
	};
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(
			10);

	/**
	 * Five core threads, up to 128 in all, extra idle threads dropped after one second; once 10
	 * tasks are queued, new ones start extra threads.
	 */
	private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
			sPoolWorkQueue, sThreadFactory);
	
	/**
	 * Built spans keyed by the MD5 of their text, limit 200, created on the first setContent call.
	 */
	private static LruMemoryCache<String, SpannableString> stringMemoryCache;
	public void setContent(CharSequence content) {
		if (stringMemoryCache == null) {
			stringMemoryCache = new LruMemoryCache<String, SpannableString>(200) {
				
			};
		}
		// Null or empty content is shown as is, with no span work and no listener change.
		if (TextUtils.isEmpty(content)) {
			this.content = content;
			super.setText(content);
		} else if (!(!TextUtils.isEmpty(this.content) && this.content.equals(content))) {
			this.content = content;
			// A task still working on the previous text is cancelled before a new one starts.
			if (emotionTask != null) {
				emotionTask.cancel(true);
			}
			// The task caches under the MD5 of the text it reads back from the view, so a hit here
			// needs that text to equal content.
			String md5String = MD5Util.getMd5String(content.toString());
			SpannableString spannableString = stringMemoryCache.get(md5String);
			
			if (spannableString != null) {
				Logger.v(TAG, "从内存中加载spannable数据");
				super.setText(spannableString);
			} else {
				Logger.v(TAG, "开启线程，开始加载spannable数据");
				// Plain text shows while the spans are built, so the view is never blank.
				super.setText(content);
				emotionTask = new EmotionTask();
				emotionTask.executeOnExecutor(THREAD_POOL_EXECUTOR);
			}
			setClickable(false);
			setOnTouchListener(onTouchListener);
		}
	}
	
	/**
	 * Publishes twice: the current text unchanged, then the linked version.
	 */
	class EmotionTask extends WorkTask<Void, SpannableString, Boolean>{
		
		@Override
		protected void onProgressUpdate(SpannableString... values) {
			super.onProgressUpdate(values);
			try {
				if (values != null && values.length > 0) {
					setText(values[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Boolean workInBackground(Void... params) throws TaskException {
			// Reads the text that setContent set just before starting this task.
			SpannableString spannableString = SpannableString.valueOf(getText());
			publishProgress(spannableString);
			
			
			// Only at the start of the text: the reply marker, a name of letters, digits,
			// underscore, hyphen or CJK characters, then a colon.
			Pattern p = Pattern.compile("^回复([a-zA-Z0-9_\\-\\u4e00-\\u9fa5]+):");
			Linkify.addLinks(spannableString, p, USER_SCHEME);
			p = Pattern
					.compile("http://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|]");
			Linkify.addLinks(spannableString, p, "http://");
			URLSpan[] spans = spannableString.getSpans(0,
					spannableString.length(), URLSpan.class);
			
			// Each Linkify URLSpan is swapped for a MyURLSpan with the same URL and a fixed blue
			// color over the same range.
			for (URLSpan urlSpan : spans) {
				MyURLSpan weiboSpan = new MyURLSpan(urlSpan.getURL());
				int start = spannableString.getSpanStart(urlSpan);
				int end = spannableString.getSpanEnd(urlSpan);
				// For "回复Tom:" at 0 to 6, start moves to 2, so the two-character marker is left
				// plain and only the name and colon are linked.
				if (urlSpan.getURL().startsWith(USER_SCHEME)) {
					start += 2;
				}
				spannableString.removeSpan(urlSpan);

				ForegroundColorSpan colorspan = new ForegroundColorSpan(
						Color.parseColor("#1F6392"));

				spannableString
						.setSpan(colorspan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(weiboSpan, start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			publishProgress(spannableString);
			
			//保存到内存缓存
			String md5String = MD5Util.getMd5String(spannableString.toString());
			// Lets later setContent calls with the same text skip the task.
			stringMemoryCache.put(md5String, spannableString);
			Logger.v(TAG, String.format("添加spannable到内存中，现在共有%d个spannable", stringMemoryCache.size()));
			return null;
		}
	}
}
