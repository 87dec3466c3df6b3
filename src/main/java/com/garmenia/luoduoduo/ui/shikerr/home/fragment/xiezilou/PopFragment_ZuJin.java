/*
 * Shows the strings passed to newFragment as one list. On each tap it stores the row as
 * selePosition, redraws so that row turns red, and sends the row's text to the listener if one is
 * set. The list travels in the fragment's arguments and is read back in onCreate, so the fragment
 * has to be made through newFragment.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.fragment.xiezilou;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;

import java.util.ArrayList;

/**
 * Drop-down panel of rent or price ranges: a single list given to newFragment; tapping a row
 * highlights it and reports its text.
 */
public class PopFragment_ZuJin extends Fragment implements AdapterView.OnItemClickListener
{
    private ArrayList<String> priceList;
    private PriceAdapter adapter;
    /**
     * Starts at 0, so the first row is highlighted before any tap; it lives on the instance, so
     * reopening the same fragment keeps the last tapped row.
     */
    private int selePosition;
    private OnZuJinOptionSelectedListener mOnZuJinOptionSelectedListener;

    public static PopFragment_ZuJin newFragment(ArrayList<String> priceList)
    {
        Bundle bundle = new Bundle();
        // The fragment manager keeps the arguments, so the list is restored when the system
        // recreates the fragment.
        bundle.putStringArrayList("priceList", priceList);
        PopFragment_ZuJin fragment = new PopFragment_ZuJin();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        priceList = getArguments().getStringArrayList("priceList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.estate_fragment_pop_zujin, container, false);
        ListView lv_zujin = (ListView) view.findViewById(R.id.lv_zujin);
        adapter = new PriceAdapter();
        lv_zujin.setAdapter(adapter);
        lv_zujin.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        selePosition = position;
        // Redraws before reporting, so the highlight moves even when no listener is set.
        adapter.notifyDataSetChanged();
        if (mOnZuJinOptionSelectedListener != null)
        {
            mOnZuJinOptionSelectedListener.onZuJinOptionSelected(priceList.get(position));
        }
    }

    public void setOnZuJinOptionSelectedListener(OnZuJinOptionSelectedListener onZuJinOptionSelectedListener)
    {
        mOnZuJinOptionSelectedListener = onZuJinOptionSelectedListener;
    }

    public interface OnZuJinOptionSelectedListener
    {
        void onZuJinOptionSelected(String option);
    }

    class PriceAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // A null list gives zero rows.
            return priceList == null ? 0 : priceList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return priceList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView tv_content;
            if (convertView == null)
            {
                // The row's TextView is kept as the view's tag, so recycled rows skip
                // findViewById.
                convertView = View.inflate(getActivity(), R.layout.shikerr_item_list_pop_fragment, null);
                tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(tv_content);
            } else
            {
                tv_content = (TextView) convertView.getTag();
            }
            // Red marks the last tapped row; every other row is grey.
            tv_content.setTextColor(Color.parseColor(position == selePosition ? "#DE292A" : "#777777"));
            tv_content.setText(priceList.get(position));
            return convertView;
        }
    }
}
