package com.garmenia.luoduoduo.actionParser;

/**
 * The reply of options.action as SearchWords reads it: on success its data, as it came.
 */
public class SearchWordsParse extends BaseActionParse {
	@Override
	public IParseResult setParseResult() {
		// Both outcomes pass the data through unchanged; the caller reads it.
		return new IParseResult() {
			@Override
			public Object onSuccess(Object data) {
				return data;
			}

			@Override
			public Object onFail(Object data) {
				return data;
			}
		};
	}
}
