// Stand-in for the CircularProgressBar library's
// fr.castorflex.android.circularprogressbar.CircularProgressBar. Maven Central serves it
// (com.github.castorflex.smoothprogressbar:library-circular:1.3.0) only as an aar, whose classes.jar
// this build cannot put on the compile class path.
package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An indeterminate progress bar: Android's own spinning circle.
 */
public class CircularProgressBar extends ProgressBar {

	/**
	 * Only ProgressBar's own attributes take effect here. The library's cpb_ attributes, such as
	 * its colour and speed, are not read.
	 */
	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
