package wst.webview;

import android.os.Bundle;

/**
 * A company card's web page: the page at the "id" extra (CompanyCardAdapter puts the card's url
 * there) under the company's "name" as title.
 */
public class CardDetailAcitvity extends NoticDetailAcitvity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras must be in place before the parent's onCreate, which reads "url" and "title".
		getIntent().putExtra("url", getIntent().getStringExtra("id"));
		getIntent().putExtra("title", getIntent().getStringExtra("name"));
		super.onCreate(savedInstanceState);
	}
}
