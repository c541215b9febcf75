/*
 * Binds a list of Question entries to rating rows in a RecyclerView, each showing the question's
 * name and five image choices worth one to five. onCreateViewHolder inflates item_question, and
 * onBindViewHolder sets the text and gives each image a click handler. A tap passes the tapped
 * view, the question, its rating and the bound position to the listener. It then gives the tapped
 * image the image_border background and the other four image_border_n. The chosen rating lives
 * only in those backgrounds, which binding does not reset, so a reused row keeps the borders it
 * last showed.
 */
package ir.eldevel.afshinfarcompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.model.Question;

import java.util.ArrayList;
import java.util.List;

public class AdapterPoll extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    private List<Question> details = new ArrayList<>();
    private Integer questioncounter = 1;
    /**
     * Null until setOnItemClickListener is called. While it is null, taps neither report a rating
     * nor change any border.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * numberOfStar is always 1 to 5 here, matching the image tapped from one to five, and pos
         * is the position captured at bind time.
         */
        void onItemClick(View view, Question obj ,long numberOfStar , int pos);
    }
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }
    public AdapterPoll(Context context, List<Question> mylist) {
        this.ctx = context;
        this.details = mylist;
    }
    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must trigger a
     * notify call before the rows redraw.
     */
    public void setItems(List<Question> items){
        this.details = items;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView one;
        public ImageView two;
        public ImageView three;
        public ImageView four;
        public ImageView five;
        public TextView soal;

        public ViewHolder(View v) {
            super(v);

            one = v.findViewById(R.id.one);
            two = v.findViewById(R.id.two);
            three = v.findViewById(R.id.three);
            four = v.findViewById(R.id.four);
            five = v.findViewById(R.id.five);
            soal= v.findViewById(R.id.soal);

        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder vItem = (ViewHolder) holder;
            // position must be within details, and q is captured by all five handlers below.
            final Question q = details.get(position);
            vItem.soal.setText(q.name);


            // Rating 1. The listener runs before the borders change, so if it throws, the old
            // highlight stays on screen.
            vItem.one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, q, 1, position);
                        // All five backgrounds are set on every tap, not just the old and new
                        // ones, because the previous selection is not tracked anywhere.
                        vItem.one.setBackground(ctx.getResources().getDrawable(R.drawable.image_border));
                        vItem.two.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.three.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.four.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.five.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                    }
                }
            });


            // Rating 2 follows the same steps as the first handler, with the border on two.
            vItem.two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, q, 2, position);
                        vItem.one.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.two.setBackground(ctx.getResources().getDrawable(R.drawable.image_border));
                        vItem.three.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.four.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.five.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                    }
                }
            });


            // Rating 3 differs from the other handlers only in the value passed and the
            // highlighted image.
            vItem.three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, q, 3, position);
                        vItem.one.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.two.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.three.setBackground(ctx.getResources().getDrawable(R.drawable.image_border));
                        vItem.four.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.five.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                    }
                }
            });



            // Rating 4 puts the border on four and resets the rest.
            vItem.four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, q, 4, position);
                        vItem.one.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.two.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.three.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.four.setBackground(ctx.getResources().getDrawable(R.drawable.image_border));
                        vItem.five.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                    }
                }
            });


            // Rating 5 is the last choice, and its handler resets one to four and highlights five.
            vItem.five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, q, 5, position);
                        vItem.one.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.two.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.three.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.four.setBackground(ctx.getResources().getDrawable(R.drawable.image_border_n));
                        vItem.five.setBackground(ctx.getResources().getDrawable(R.drawable.image_border));
                    }
                }
            });



        }
    }


    @Override
    public int getItemCount() {
        // One row per question, so an empty list shows no rows.
        return details.size();
    }

    /**
     * Ids equal positions, so a question's id changes if the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }
}
