/*
 * Builds a three-column area picker whose columns all follow one array of tapped positions,
 * check_position: the first column lists queryList's groups, the second the entries of the tapped
 * group, and the third the sub-list of the tapped entry. Every tap updates that array and then
 * redraws all three adapters, which recompute their rows from it. When a tap completes a choice,
 * report copies the browsing positions into sele_position, builds the "group-name-place" text and
 * passes it to the listener. The next onCreateView starts browsing from that saved choice.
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

import com.alibaba.fastjson.JSON;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.shikerr.home.Quyu_Data;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.One_Item;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.QuYuMetroItem;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.QuYuOne;

import java.util.ArrayList;

/**
 * Three-level area panel: district or metro (left), a district or line (middle), and its
 * sub-area or station (right). The choice is reported as "group-name-place", e.g.
 * "区域-南山-科技园"; choosing "不限" under a name, or a name with no places of its own (such as
 * "附近"), reports the name itself as the place, e.g. "区域-南山-南山".
 */
public class PopFragment_QuYu_BackUp extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * Each group's content is the text in the left column, and its item list fills the middle
     * column; names() treats a null item list as empty.
     */
    private ArrayList<QuYuOne> queryList;
    private ListView lv_one, lv_two, lv_three;
    private LevelAdapter oneAdapter, twoAdapter, threeAdapter;
    //三级列表的选中位置，-1表示未选
    private int[] sele_position = {0, -1, -1};
    /**
     * Positions being browsed right now, in the same layout as sele_position; the adapters
     * highlight from this array, and -1 matches no row.
     */
    private int[] check_position = {0, -1, -1};
    private OnQuYuOptionSelectedListener mOnQuYuOptionSelectedListener;

    public PopFragment_QuYu_BackUp()
    {
        // Without a list on the application object, both groups are parsed from the bundled JSON
        // strings each time this fragment is constructed; otherwise the application's list is used
        // by reference.
        if (MyApplication.getInstance_2().mQuyuList == null)
        {
            queryList = new ArrayList<QuYuOne>();
            queryList.add(new QuYuOne("区域", new ArrayList<QuYuMetroItem>(
                    JSON.parseArray(Quyu_Data.quyuJsonData, QuYuMetroItem.class))));
            queryList.add(new QuYuOne("地铁", new ArrayList<QuYuMetroItem>(
                    JSON.parseArray(Quyu_Data.ditieJsonData, QuYuMetroItem.class))));
        } else
        {
            queryList = MyApplication.getInstance_2().mQuyuList;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.estate_fragment_pop_quyu3, container, false);
        lv_one = (ListView) view.findViewById(R.id.lv_one);
        lv_two = (ListView) view.findViewById(R.id.lv_two);
        lv_three = (ListView) view.findViewById(R.id.lv_three);
        // Opening the panel shows the last reported choice; browsing without choosing is dropped.
        System.arraycopy(sele_position, 0, check_position, 0, 3);
        oneAdapter = new LevelAdapter(0);
        twoAdapter = new LevelAdapter(1);
        threeAdapter = new LevelAdapter(2);
        lv_one.setAdapter(oneAdapter);
        lv_two.setAdapter(twoAdapter);
        lv_three.setAdapter(threeAdapter);
        lv_one.setOnItemClickListener(this);
        lv_two.setOnItemClickListener(this);
        lv_three.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        if (adapterView == lv_one)
        {
            // Tapping the open group again keeps the chosen name and place; tapping a new group
            // clears both lower levels.
            if (position != check_position[0])
            {
                check_position[0] = position;
                check_position[1] = -1;
                check_position[2] = -1;
            }
        } else if (adapterView == lv_two)
        {
            check_position[1] = position;
            check_position[2] = -1;
            ArrayList<String> places = names().get(position).getSub();
            // A name with nothing under it but "不限" is chosen at once.
            if (places == null || places.size() <= 1)
            {
                // Example: a sub list of ["不限"] has one entry, so this sends "区域-南山-南山"; any null
                // or one-entry sub list is reported the same way, with the name as the place.
                report(null);
            }
        } else if (adapterView == lv_three)
        {
            check_position[2] = position;
            // A third-column row exists only when places() is non-empty, which needs
            // check_position[1] >= 0, so report always gets a valid name index here.
            report(places().get(position));
        }
        // All three are refreshed because a tap at one level changes the rows or the highlight of
        // the levels below it.
        oneAdapter.notifyDataSetChanged();
        twoAdapter.notifyDataSetChanged();
        threeAdapter.notifyDataSetChanged();
    }

    private void report(String place)
    {
        // Saved before the listener runs, so the choice is kept even when no listener is set.
        System.arraycopy(check_position, 0, sele_position, 0, 3);
        String name = names().get(check_position[1]).getName();
        // Example: tapping "不限" under 南山 sends "区域-南山-南山", the same text as tapping a name that
        // has no places.
        if (place == null || "不限".equals(place))
        {
            place = name;
        }
        if (mOnQuYuOptionSelectedListener != null)
        {
            mOnQuYuOptionSelectedListener.onQuYuOptionSelected(
                    queryList.get(check_position[0]).getContent() + "-" + name + "-" + place);
        }
    }

    private ArrayList<QuYuMetroItem> names()
    {
        // Always indexes the current group's list, so changing check_position[0] swaps the rows of
        // the middle column.
        ArrayList<QuYuMetroItem> list = queryList.get(check_position[0]).getItemList();
        return list == null ? new ArrayList<QuYuMetroItem>() : list;
    }

    private ArrayList<String> places()
    {
        // Empty while no name is chosen or the chosen name has no sub list, which leaves the third
        // column blank.
        if (check_position[1] < 0 || names().get(check_position[1]).getSub() == null)
        {
            return new ArrayList<String>();
        }
        return names().get(check_position[1]).getSub();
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
     * Rows of one level: 0 the groups, 1 the names of the open group, 2 the places of the open
     * name (empty until a name with places is tapped).
     */
    class LevelAdapter extends BaseAdapter
    {
        private final int level;

        LevelAdapter(int level)
        {
            this.level = level;
        }

        @Override
        public int getCount()
        {
            // Counts are recomputed on every call, so notifyDataSetChanged is all it takes to
            // switch the rows to another group or name.
            return level == 0 ? queryList.size() : level == 1 ? names().size() : places().size();
        }

        @Override
        public Object getItem(int position)
        {
            return text(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        private String text(int position)
        {
            return level == 0 ? queryList.get(position).getContent()
                    : level == 1 ? names().get(position).getName() : places().get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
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
            // Highlights the row whose position equals the browsed one at this level; at -1 no row
            // is red.
            tv_content.setTextColor(Color.parseColor(position == check_position[level] ? "#DE292A" : "#777777"));
            tv_content.setText(text(position));
            return convertView;
        }
    }
}
