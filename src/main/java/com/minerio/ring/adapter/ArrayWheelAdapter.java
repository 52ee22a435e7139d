/*
 * Supplies the text for a horizontal wheel from an array, converting each element to text only
 * when the wheel base class asks for a given index. The item count is the array length, and
 * setItems swaps the array and tells the wheel to rebuild.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vondear.rxui.view.wheelhorizontal.AbstractWheelTextAdapter;

/**
 * 横向滚动器的适配器
 *
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param items 条目值
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	public void setItems(T[] items){
		this.items = items;
		// Without this event the wheel would keep drawing text from the old array.
		notifyDataInvalidatedEvent();
	}

	/**
	 * 返回条目的text值
	 * @param index 当前条目的值
	 * @return 返回条目的text值
	 */
	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array returns null instead of throwing.
		if(index >= 0 && index < items.length) {
			T item = items[index];
			// A CharSequence is returned unchanged so styled text keeps its spans, while other
			// types fall back to toString.
			if(item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		return super.getItem(index, convertView, parent);
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
	
}
