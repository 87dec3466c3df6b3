/*
 * Shows a two-level filter picker: the left list holds groups such as sort order, category and
 * feature, and the right list holds the options of the group chosen on the left. Two index pairs
 * drive it: check_position is what the views currently highlight, and sele_position is the choice
 * last confirmed. init copies sele_position into check_position, so a rebuilt view starts from the
 * confirmed choice. Taps on either list change only check_position. The confirm button commits it
 * and reports either a "group-option" string or "更多", and the reset button returns both pairs to
 * the first group with no option and reports the reset.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.One_Item;

import java.util.ArrayList;

public class PopFragment_More extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private ListView lv_one;
    private ListView lv_two;
    private Button btn_reset;
    private Button btn_confirm;
    /**
     * Each One_Item pairs a group label (getContent) with its option strings (getItemList); both
     * adapters read from this list.
     */
    private ArrayList<One_Item> queryList;
    private OneAdapter oneAdapter;
    private TwoAdapter twoAdapter;

    //两个索引分别为一级、二级列表的选中位置，二级为-1表示未选
    private int[] sele_position = {0, -1};
    /**
     * Pending pair: index 0 is the highlighted group, and index 1 is the highlighted option or -1.
     * Both adapters colour their rows from it.
     */
    private int[] check_position = {0, -1};
    /**
     * Null until setOnMoreOptionSelectedListener is called; while it is null, neither button does
     * anything, not even resetting the index pairs.
     */
    private OnMoreOptionSelectedListener mOnMoreOptionSelectedListener;
    //true,用于选中二级的时候  ，表示选中了, 则在点击确认按钮的时候，当前选择索引给 sele_position，用于重置
    private boolean isSelected2Option;

    public PopFragment_More()
    {
        // Runs in the constructor so that queryList exists before onCreateView builds the
        // adapters.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.shikerr_fragment_pop_more, container, false);
        init(view);
        return view;
    }

    private void init(View view)
    {
        lv_one = (ListView) view.findViewById(R.id.lv_one);
        lv_two = (ListView) view.findViewById(R.id.lv_two);

        btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

        oneAdapter = new OneAdapter();
        twoAdapter = new TwoAdapter();
        // Restores the highlight from the confirmed choice, so options tapped but not confirmed in
        // an earlier view are dropped.
        check_position[0] = sele_position[0];
        check_position[1] = sele_position[1];
        // queryList must hold at least one group, or get(check_position[0]) on the next step
        // throws.
        oneAdapter.setDataList(queryList);
        //表示取出二级列表
        twoAdapter.setDataList(queryList.get(check_position[0]).getItemList());
        // Both adapters get their data before being attached, so OneAdapter.setDataList, which
        // does not notify, needs no refresh here.
        lv_one.setAdapter(oneAdapter);
        lv_two.setAdapter(twoAdapter);
        lv_one.setOnItemClickListener(this);
        lv_two.setOnItemClickListener(this);

        btn_reset.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    private void initData()
    {
        // The built-in groups are used only when the application holds no list; otherwise the
        // application's list is used by reference.
        if (MyApplication.getInstance_2().mMoreList == null)
        {
            queryList = new ArrayList<>();

            ArrayList<String> sortItems = new ArrayList<>();
            sortItems.add("默认排序");
            sortItems.add("按发布时间排序");
            sortItems.add("租金由高到低");
            sortItems.add("租金由低到高");
            sortItems.add("面积由小到大");
            sortItems.add("面积由大到小");
            queryList.add(new One_Item("排序", sortItems));

            ArrayList<String> categoryItems = new ArrayList<>();
            categoryItems.add("不限");
            categoryItems.add("纯写字楼");
            categoryItems.add("商住楼");
            categoryItems.add("商业综合体楼");
            categoryItems.add("酒店写字楼");
            queryList.add(new One_Item("类别", categoryItems));

            ArrayList<String> featureItems = new ArrayList<>();
            featureItems.add("不限");
            featureItems.add("可注册办公");
            featureItems.add("可分租");
            featureItems.add("带装修");
            featureItems.add("整层出租");
            featureItems.add("新装修招租");
            featureItems.add("中心商务区");
            featureItems.add("赠送免租期");
            featureItems.add("独栋办公");
            queryList.add(new One_Item("特点", featureItems));

        } else
        {
            queryList = MyApplication.getInstance_2().mMoreList;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        if (adapterView == lv_one)
        {
            // Tapping the group that is already highlighted is ignored, so its option highlight
            // survives.
            if (position != check_position[0])
            {
                One_Item more_One_Item = oneAdapter.getDataList().get(position);
                check_position[0] = position;
                // Switching groups clears the option, because the old index would point into the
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
            if (position != check_position[1])
            {
                check_position[1] = position;
                // Marks that an option was picked since the last confirm; only then does confirm
                // overwrite sele_position.
                isSelected2Option = true;
                twoAdapter.notifyDataSetChanged();
            }
        }

    }

    public void setOnMoreOptionSelectedListener(OnMoreOptionSelectedListener mOnMoreOptionSelectedListener)
    {
        this.mOnMoreOptionSelectedListener = mOnMoreOptionSelectedListener;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_confirm:
                //回调
                if (mOnMoreOptionSelectedListener != null)
                {
                    // If only the group changed, the flag is false and the earlier confirmed
                    // choice is reported again. For example, with {1,2} confirmed, the user taps
                    // group 2 and then confirm: check_position is {2,-1} but sele_position stays
                    // {1,2}, so "类别-商住楼" is sent while the left list highlights group 2.
                    if (isSelected2Option)
                    {
                        sele_position[0] = check_position[0];
                        sele_position[1] = check_position[1];
                        // Clearing the flag means a second confirm without new option taps reports
                        // the same committed choice.
                        isSelected2Option = false;
                    }
                    //根据sele_position去侧栏的值
                    if (sele_position[1] == -1)
                    {
                        mOnMoreOptionSelectedListener.onMoreOptionSelected("更多");
                    }else
                    {
                        // Joins the group label and the option with a hyphen; with the built-in
                        // data, sele_position {1, 2} gives "类别-商住楼".
                        mOnMoreOptionSelectedListener.onMoreOptionSelected(oneAdapter.getDataList()
                                .get(sele_position[0]).getContent()+"-"+oneAdapter.getDataList()
                                .get(sele_position[0])
                                .getItemList()
                                .get(sele_position[1])
                        );
                    }
                }
                break;
            case R.id.btn_reset:
                //重置
                if (mOnMoreOptionSelectedListener != null)
                {
                    // Both pairs go back to the first group with no option, matching the field
                    // defaults.
                    check_position[0] = sele_position[0] = 0;
                    oneAdapter.notifyDataSetChanged();
                    //重置二级列表
                    twoAdapter.setDataList(queryList.get(check_position[0]).getItemList());
                    check_position[1] = sele_position[1] = -1;
                    twoAdapter.notifyDataSetChanged();
                    // Called only after the views and index pairs are reset, so the listener sees
                    // the cleared state.
                    mOnMoreOptionSelectedListener.onMoreResetClick();
                }
                break;
        }
    }

    public interface OnMoreOptionSelectedListener
    {
        void onMoreOptionSelected(String option);

        void onMoreResetClick();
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
                // A row is inflated only when none is offered for reuse; the TextView kept as its
                // tag serves later reuse.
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
     * Adapter for the right list over the current group's option strings: the row at
     * check_position[1] is highlighted, and -1 matches no row.
     */
    class TwoAdapter extends BaseAdapter
    {
        private ArrayList<String> dataList;
        private TextView tv_content;

        public void setDataList(ArrayList<String> dataList)
        {
            this.dataList = dataList;
            // Refreshes at once, so swapping groups needs no separate notify call.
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
            // Rows are coloured from the pending index, not the confirmed one, so unconfirmed taps
            // show immediately.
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
