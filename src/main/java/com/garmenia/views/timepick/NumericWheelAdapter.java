/*
 * Maps a wheel index onto minValue + index as text. For example, 1900 to 2100 gives 201 items, and
 * index 90 gives "1990".
 */
package com.garmenia.views.timepick;

/**
 * Wheel adapter for the whole numbers from minValue to maxValue.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			// An index outside the range gives null, and WheelView skips null items when drawing.
			return null;
		}
		return Integer.toString(minValue + index);
	}

	@Override
	public int getMaximumLength() {
		// The number of characters in the longest value, counting a minus sign; WheelView sizes
		// its width from it.
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
