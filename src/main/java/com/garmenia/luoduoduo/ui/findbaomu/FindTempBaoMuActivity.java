package com.garmenia.luoduoduo.ui.findbaomu;

/**
 * Books a temporary service (催乳师, 小儿推拿, 产后康复): the booking form of
 * {@link FindBaoMuActivity} without the question of one baby or twins.
 */
public class FindTempBaoMuActivity extends FindBaoMuActivity {

	/**
	 * False drops the question of one baby or twins; the rest of the form stays as the parent
	 * builds it.
	 */
	@Override
	protected boolean asksBabyCount() {
		return false;
	}
}
