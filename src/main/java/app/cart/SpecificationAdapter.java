/*
 * Lists a product's specifications as name and detail pairs in a RecyclerView. Each row map puts
 * specification_name into tv1 and specific_detail_name into tv2. The constructor keeps only the
 * list; the Context argument is not stored. Unlike the other adapters here, there is no
 * getItemViewType override, so all rows share one view type and holders are recycled across
 * positions. That works because every bind sets both texts.
 */
package app.cart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevan.bazarex.R;

import app.common.ui.window.WindowHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecificationAdapter extends RecyclerView.Adapter<SpecificationAdapter.SpecificationHolder> {

    /**
     * The caller's list is held directly, so its size drives getItemCount and later changes need a
     * notify call to appear.
     */
    public ArrayList<HashMap<String, String>> specLists;

    public SpecificationAdapter(Context context, ArrayList<HashMap<String, String>> specLists) {
        this.specLists = specLists;
    }

    @Override
    public SpecificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = WindowHelper.inflate(parent,R.layout.list_specification,parent,false);
        return new SpecificationHolder(v);
    }

    @Override
    public void onBindViewHolder(SpecificationHolder holder, int position) {

        String detail = specLists.get(position).get("specific_detail_name");
        String name = specLists.get(position).get("specification_name");

        holder.specificationName.setText(name);
        holder.specificationDetail.setText(detail);

    }

    @Override
    public int getItemCount() {
        return specLists.size();
    }

    /**
     * Caches the two text views of list_specification so binding only sets text.
     */
    public static class SpecificationHolder extends RecyclerView.ViewHolder {
        public TextView specificationName;
        public TextView specificationDetail;


        public SpecificationHolder(View rowView) {
            super(rowView);

            specificationName = rowView.findViewById(R.id.tv1);
            specificationDetail = rowView.findViewById(R.id.tv2);
        }

    }
}
