/*
 * Shows a single-column list of floor-area ranges in a fragment and reports the tapped range's
 * text to a registered listener. The constructor fills areaList before any view exists, either
 * from MyApplication.getInstance_2().mAreaList or from a built-in list of nine ranges.
 * onCreateView then binds AreaAdapter to that list. A tap stores the row index in selePosition,
 * which AreaAdapter.getView reads to colour the chosen row, and forwards the row string through
 * OnAreaOptionSelectedListener.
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

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;

import java.util.ArrayList;

public class PopFragment_Area extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * Stays null until setOnAreaOptionSelectedListener is called; until then taps are recorded in
     * selePosition but not reported.
     */
    private OnAreaOptionSelectedListener mAreaOptionSelectedListener;
    private ListView lv_area;
    private AreaAdapter adapter;
    /**
     * Holds the same reference as MyApplication's mAreaList when that list is set, so changes made
     * through either reference show in both.
     */
    private ArrayList<String> areaList;
    //选中索引
    private int selePosition;

    public PopFragment_Area()
    {
        // Runs in the constructor so that areaList is ready before onCreateView hands it to the
        // adapter.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.shikerr_fragment_pop_area, container, false);
        init(view);
        return view;
    }

    private void init(View view)
    {
        lv_area = (ListView) view.findViewById(R.id.lv_area);
        adapter = new AreaAdapter();
        lv_area.setAdapter(adapter);
        lv_area.setOnItemClickListener(this);
    }

    private void initData()
    {
        // The built-in ranges are used only when the application holds no list; index 0 is the
        // unrestricted option, which selePosition points at by default.
        if (MyApplication.getInstance_2().mAreaList == null)
        {
            System.out.println("1111--wawa");
            areaList = new ArrayList<>();
            areaList.add("不限");
            areaList.add("20㎡以下");
            areaList.add("20-50㎡");
            areaList.add("50-100㎡");
            areaList.add("100-150㎡");
            areaList.add("150-200㎡");
            areaList.add("200-500㎡");
            areaList.add("500-1000㎡");
            areaList.add("1000㎡以上");
        } else
        {
            System.out.println("1111--haha");
            areaList = MyApplication.getInstance_2().mAreaList;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // getView compares each row with this index, so rows repainted after this point show the
        // tapped row in the highlight colour.
        selePosition = position;
        if (mAreaOptionSelectedListener != null)
        {
            // Sends the row string itself; for example, tapping position 2 with the built-in list
            // sends "20-50㎡".
            mAreaOptionSelectedListener.onAreaOptionSelected(areaList.get(position));
        }
    }

    public void setOnAreaOptionSelectedListener(OnAreaOptionSelectedListener areaOptionSelectedListener)
    {
        mAreaOptionSelectedListener = areaOptionSelectedListener;
    }

    class AreaAdapter extends BaseAdapter
    {
        private TextView tv_content;

        @Override
        public int getCount()
        {
            return areaList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return areaList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // A row is inflated only when the ListView has none to recycle; its TextView is
                // stored as the tag so recycled rows skip findViewById.
                convertView = View.inflate(getActivity(), R.layout.shikerr_item_list_pop_fragment, null);
                tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(tv_content);
            } else
            {
                tv_content = (TextView) convertView.getTag();
            }
            String item = areaList.get(position);
            // selePosition starts at 0, so before any tap the first row is highlighted.
            if (position == selePosition)
            {
                tv_content.setTextColor(Color.parseColor("#DE292A"));
            } else
            {
                tv_content.setTextColor(Color.parseColor("#777777"));
            }
            tv_content.setText(item);
            return convertView;
        }
    }

    public interface OnAreaOptionSelectedListener
    {
        void onAreaOptionSelected(String option);
    }

}
