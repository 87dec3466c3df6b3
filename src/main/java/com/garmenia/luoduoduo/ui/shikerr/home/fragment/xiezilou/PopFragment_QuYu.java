/*
 * Shows a two-level location picker: the left list holds groups such as district and metro line,
 * the right list holds the options of the chosen group, and each option tap is reported at once as
 * a "group-option" string. Group data comes either from a built-in district and line list or is
 * rebuilt from MyApplication.getInstance_2().mQuyuList, keeping each entry's content and its
 * items' names. check_position holds the highlighted group and option. sele_position copies it
 * whenever a new option is tapped and seeds check_position when a view is built. There is no
 * confirm or reset step.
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
import com.garmenia.luoduoduo.ui.shikerr.home.entry.QuYuMetroItem;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.QuYuOne;

import java.util.ArrayList;

public class PopFragment_QuYu extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * Each One_Item pairs a group label with its option names; both adapters read from this list.
     */
    private ArrayList<One_Item> queryList;
    private ListView lv_one;
    private OneAdapter oneAdapter;
    private ListView lv_two;
    private TwoAdapter twoAdapter;
    /**
     * Null until setOnQuYuOptionSelectedListener is called; option taps still move the highlight
     * and sele_position without it.
     */
    private OnQuYuOptionSelectedListener mOnQuYuOptionSelectedListener;
    //一级、二级列表的选中位置，二级为-1表示未选
    private int[] sele_position = {0, -1};
    /**
     * Index 0 is the highlighted group, and index 1 is the highlighted option or -1; both adapters
     * colour their rows from it.
     */
    private int[] check_position = {0, -1};

    public PopFragment_QuYu()
    {
        // Runs in the constructor so that queryList is ready before onCreateView.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.shikerr_fragment_pop_quyu, container, false);
        init(view);
        return view;
    }

    private void init(View view)
    {
        lv_one = (ListView) view.findViewById(R.id.lv_one);
        lv_two = (ListView) view.findViewById(R.id.lv_two);

        oneAdapter = new OneAdapter();
        twoAdapter = new TwoAdapter();
        // A rebuilt view starts from the last tapped option, because sele_position follows every
        // new option tap.
        check_position[0] = sele_position[0];
        check_position[1] = sele_position[1];
        // queryList must hold at least one group; with an empty mQuyuList, the get(0) on the next
        // step throws.
        oneAdapter.setDataList(queryList);
        //表示取出二级列表
        twoAdapter.setDataList(queryList.get(check_position[0]).getItemList());
        lv_one.setAdapter(oneAdapter);
        lv_two.setAdapter(twoAdapter);
        lv_one.setOnItemClickListener(this);
        lv_two.setOnItemClickListener(this);
    }

    private void initData()
    {
        // The built-in lists are used only when the application holds no location data; in both
        // lists index 0 is the unrestricted option.
        if (MyApplication.getInstance_2().mQuyuList == null)
        {
            queryList = new ArrayList<>();

            ArrayList<String> districtItems = new ArrayList<>();
            districtItems.add("不限");
            districtItems.add("附近");
            districtItems.add("宝安");
            districtItems.add("福田");
            districtItems.add("罗湖");
            districtItems.add("龙岗");
            districtItems.add("南山");
            districtItems.add("盐田");
            queryList.add(new One_Item("区域", districtItems));

            ArrayList<String> metroItems = new ArrayList<>();
            metroItems.add("不限");
            metroItems.add("1号线");
            metroItems.add("2号线");
            metroItems.add("3号线");
            metroItems.add("4号线");
            metroItems.add("5号线");
            queryList.add(new One_Item("地铁", metroItems));
        } else
        {
            // A fresh list is built on each construction, so edits to it do not reach mQuyuList;
            // only the name of each QuYuMetroItem is kept as the option text.
            queryList = new ArrayList<One_Item>();
            for (QuYuOne one : MyApplication.getInstance_2().mQuyuList) {
                ArrayList<String> names = new ArrayList<String>();
                for (QuYuMetroItem item : one.getItemList()) names.add(item.getName());
                queryList.add(new One_Item(one.getContent(), names));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        if (adapterView == lv_one)
        {
            // Tapping the group that is already highlighted is ignored, keeping its option
            // highlight.
            if (position != check_position[0])
            {
                One_Item more_One_Item = oneAdapter.getDataList().get(position);
                check_position[0] = position;
                // Switching groups clears the option, because the old index belongs to the
                // previous group's list.
                check_position[1] = -1;
                ArrayList<String> itemList = more_One_Item.getItemList();
                oneAdapter.notifyDataSetChanged();
                // setDataList notifies by itself, so the right list redraws with the new group's
                // options.
                twoAdapter.setDataList(itemList);
            }
        } else if (adapterView == lv_two)
        {
            // Only a new option updates the indexes and repaints; the report below runs on every
            // option tap, so tapping the highlighted option sends the same string again.
            if (position != check_position[1])
            {
                check_position[1] = position;
                twoAdapter.notifyDataSetChanged();
                // Commits at once, since there is no confirm button; a later rebuilt view reopens
                // on this group and option.
                sele_position[0] = check_position[0];
                sele_position[1] = check_position[1];
            }
            if (mOnQuYuOptionSelectedListener != null)
            {
                // Uses check_position, which equals sele_position at this point; with the built-in
                // data, tapping option 3 of group 0 sends "区域-福田".
                mOnQuYuOptionSelectedListener.onQuYuOptionSelected(
                        oneAdapter.getDataList().get(check_position[0]).getContent()+"-"+
                        twoAdapter.getDataList().get(check_position[1])
                );
            }
        }
    }

    public void setOnQuYuOptionSelectedListener(OnQuYuOptionSelectedListener onQuYuOptionSelectedListener)
    {
        mOnQuYuOptionSelectedListener = onQuYuOptionSelectedListener;
    }

    public interface OnQuYuOptionSelectedListener
    {
        void onQuYuOptionSelected(String option);
    }

    /**
     * Adapter for the left list: each row shows a group's label, and the row at check_position[0]
     * gets the highlight colour.
     */
    class OneAdapter extends BaseAdapter
    {
        private ArrayList<One_Item> dataList;
        private TextView tv_content;

        public void setDataList(ArrayList<One_Item> dataList)
        {
            this.dataList = dataList;
        }

        public ArrayList<One_Item> getDataList()
        {
            return dataList;
        }

        @Override
        public int getCount()
        {
            return dataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return dataList.get(position);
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
                // A row is inflated only when none is offered for reuse; its TextView is kept as
                // the tag for later reuse.
                convertView = View.inflate(getActivity(), R.layout.shikerr_item_list_pop_fragment, null);
                tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(tv_content);
            } else
            {
                tv_content = (TextView) convertView.getTag();
            }
            String item = dataList.get(position).getContent();
            if (position == check_position[0])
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

    /**
     * Adapter for the right list over the current group's option names: the row at
     * check_position[1] is highlighted, and -1 matches no row.
     */
    class TwoAdapter extends BaseAdapter
    {
        private ArrayList<String> dataList;
        private TextView tv_content;

        public void setDataList(ArrayList<String> dataList)
        {
            this.dataList = dataList;
            // Refreshes at once, so swapping groups in onItemClick needs no separate notify call.
            notifyDataSetChanged();
        }

        public ArrayList<String> getDataList()
        {
            return dataList;
        }

        @Override
        public int getCount()
        {
            return dataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return dataList.get(position);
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
                convertView = View.inflate(getActivity(), R.layout.shikerr_item_list_pop_fragment, null);
                tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(tv_content);
            } else
            {
                tv_content = (TextView) convertView.getTag();
            }
            String item = dataList.get(position);
            // Because check_position[1] is reset to -1 on a group switch, a newly shown group
            // starts with no option highlighted.
            if (position == check_position[1])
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
}
