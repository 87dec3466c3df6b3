/*
 * Drives a two-column price picker from queryList: the left column lists the groups, and the right
 * column lists the ranges of the group at check_position[0]. A group tap changes only what is
 * being browsed. A range tap copies both positions into sele_position and reports
 * check_position[0] == 0 together with the range text. Both adapters draw through bindRow and
 * highlight the rows that match check_position.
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
import com.garmenia.luoduoduo.ui.shikerr.home.entry.One_Item;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Price panel of an agent's shop: the left list picks letting (租赁) or sale (买卖), the right
 * list the price range of that kind. Tapping a range reports whether it is a letting range and
 * its text.
 */
public class PopFragment_ZuJin_Dianpu extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * Each One_Item's content is a label in the left column, and its item list holds the ranges
     * shown on the right.
     */
    private ArrayList<One_Item> queryList;
    private ListView lv_one;
    private ListView lv_two;
    private GroupAdapter oneAdapter;
    private RangeAdapter twoAdapter;
    //左边为租赁/买卖，右边为价格区间，-1表示未选
    private int[] sele_position = {0, -1};
    /**
     * Positions being browsed; the adapters highlight from this array, while sele_position keeps
     * the last reported range.
     */
    private int[] check_position = {0, -1};
    private OnDianPuZuJinOptionSelectedListener mListener;

    public PopFragment_ZuJin_Dianpu()
    {
        // Without a list on the application object, the two built-in groups are used; otherwise
        // that list is used by reference, and its first group is still read as letting.
        if (MyApplication.getInstance_2().mDianpuJiaGeList == null)
        {
            // Group 0 is letting, group 1 sale; the caller reads group 0 as isZuLin.
            queryList = new ArrayList<One_Item>();
            // Each group starts with "不限", so position 0 of the right column is the no-limit
            // choice.
            queryList.add(new One_Item("租赁", new ArrayList<String>(Arrays.asList("不限", "50元/平米.月以下",
                    "50-80元/平米.月", "80-100元/平米.月", "100-150元/平米.月", "150-200元/平米.月", "200元/平米.月以上"))));
            queryList.add(new One_Item("买卖", new ArrayList<String>(Arrays.asList("不限", "10000元/平米以下",
                    "10000-20000元/平米", "20000-30000元/平米", "30000-50000元/平米", "50000元/平米以上"))));
        } else
        {
            queryList = MyApplication.getInstance_2().mDianpuJiaGeList;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.estate_fragment_pop_zujin_dianpu, container, false);
        lv_one = (ListView) view.findViewById(R.id.lv_one);
        lv_two = (ListView) view.findViewById(R.id.lv_two);
        // A group opened without picking a range is forgotten when the panel is shown again.
        check_position[0] = sele_position[0];
        check_position[1] = sele_position[1];
        oneAdapter = new GroupAdapter();
        twoAdapter = new RangeAdapter();
        lv_one.setAdapter(oneAdapter);
        lv_two.setAdapter(twoAdapter);
        lv_one.setOnItemClickListener(this);
        lv_two.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        if (adapterView == lv_one)
        {
            // Tapping the open group does nothing; a new group clears the range, so no row on the
            // right is red until one is tapped.
            if (position != check_position[0])
            {
                check_position[0] = position;
                check_position[1] = -1;
                oneAdapter.notifyDataSetChanged();
                twoAdapter.notifyDataSetChanged();
            }
        } else if (adapterView == lv_two)
        {
            check_position[1] = position;
            // The group is saved together with the range, so sele_position never pairs a range
            // with another group's index.
            sele_position[0] = check_position[0];
            sele_position[1] = check_position[1];
            twoAdapter.notifyDataSetChanged();
            if (mListener != null)
            {
                // Example: tapping 买卖 then "10000元/平米以下" sends (false, "10000元/平米以下"); tapping
                // "不限" under 租赁 sends (true, "不限").
                mListener.onDianPuZuJinOptionSelected(check_position[0] == 0, ranges().get(position));
            }
        }
    }

    private ArrayList<String> ranges()
    {
        // A null item list gives an empty right column.
        ArrayList<String> list = queryList.get(check_position[0]).getItemList();
        return list == null ? new ArrayList<String>() : list;
    }

    public void setOnDianPuZuJinOptionSelectedListener(OnDianPuZuJinOptionSelectedListener listener)
    {
        mListener = listener;
    }

    public interface OnDianPuZuJinOptionSelectedListener
    {
        void onDianPuZuJinOptionSelected(boolean isZuLin, String option);
    }

    /**
     * Shared row binder for both adapters; the TextView is kept as the row's tag so recycled rows
     * reuse it, and checked rows turn red.
     */
    private View bindRow(View convertView, String text, boolean checked)
    {
        TextView tv_content;
        if (convertView == null)
        {
            convertView = View.inflate(getActivity(), R.layout.shikerr_item_list_pop_fragment, null);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(tv_content);
        } else
        {
            tv_content = (TextView) convertView.getTag();
        }
        tv_content.setTextColor(Color.parseColor(checked ? "#DE292A" : "#777777"));
        tv_content.setText(text);
        return convertView;
    }

    class GroupAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return queryList.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the One_Item itself, while RangeAdapter returns the range string.
            return queryList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return bindRow(convertView, queryList.get(position).getContent(), position == check_position[0]);
        }
    }

    class RangeAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // Recomputed from check_position[0] on each call, so notifyDataSetChanged after a
            // group tap shows the new group's ranges.
            return ranges().size();
        }

        @Override
        public Object getItem(int position)
        {
            return ranges().get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // While check_position[1] is -1 no range matches, so none is red.
            return bindRow(convertView, ranges().get(position), position == check_position[1]);
        }
    }
}
