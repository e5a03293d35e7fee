/*
 * Builds an accordion of FAQ rows in this layout. Each added FAQ inflates a question-and-answer
 * row, and tapping a question closes every answer, then opens the tapped one unless it was already
 * open.
 */
package com.welvania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.model.Faq;

import java.util.ArrayList;

public class FaqListView extends LinearLayout{

    private ArrayList<Faq> faqs = new ArrayList<>();
    private Context context;
    private View currentFaq;

    public FaqListView(Context context) {
        super(context);
        initView(context);
    }

    public FaqListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FaqListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context){
        this.context = context;

    }

    public void addFaq(Faq faq){
        faqs.add(faq);

        // Inflated without attaching so the row gets this layout's params; addView then attaches
        // it.
        View faqview = LayoutInflater.from(context).inflate(R.layout.faq_layout,this,false);
        ((TextView) faqview.findViewById(R.id.question)).setText(faq.getQuestion());
        ((TextView) faqview.findViewById(R.id.answer)).setText(faq.getAnswer());

        LinearLayout questionContainer = (LinearLayout) faqview.findViewById(R.id.question_container);
        final LinearLayout answerContainer = (LinearLayout) faqview.findViewById(R.id.answer_container);

        questionContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAnswer(answerContainer);
            }
        });

        addView(faqview);

    }

    public void addFaqs(ArrayList<Faq> faqs){

        for(Faq faq : faqs){
            addFaq(faq);
        }

    }

    /**
     * Visibility is read before all answers are hidden, so tapping the question of an open answer
     * closes it. With A open, tapping A leaves all closed, and tapping B closes A and opens B.
     * Every child must hold an answer_container, or the loop fails.
     */
    private void toggleAnswer(View v){
        int count = getChildCount();
        int visible = v.getVisibility();

        for(int i =0; i<count; i++){
          ((LinearLayout)getChildAt(i).findViewById(R.id.answer_container)).setVisibility(View.GONE);
        }

        if(visible == View.GONE) {
            v.setVisibility(View.VISIBLE);
        }
    }


}
