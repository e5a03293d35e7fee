/*
 * Shows a list of Choice items in a RecyclerView, one data-bound row per choice. Each row binds a
 * new ChoiceViewModel. A tap on a row goes from the ViewHolder to the adapter with its position,
 * and the adapter looks up that Choice and passes it to the OnChoiceSelectedListener given in the
 * constructor.
 */
package com.welvania.android.questionnaire.choices;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvania.android.databinding.ChoiceBinding;
import com.welvania.android.questionnaire.question.Choice;
import com.welvania.android.questionnaire.viewmodel.ChoiceViewModel;

import java.util.ArrayList;

public class ChoiceListAdapter extends RecyclerView.Adapter<ChoiceListAdapter.ViewHolder> {

    private ArrayList<Choice> choices;
    private OnChoiceSelectedListener listener;
    public ChoiceListAdapter(ArrayList<Choice> choices,OnChoiceSelectedListener listener) {
        this.choices = choices;
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChoiceBinding choiceBinding = ChoiceBinding.inflate(LayoutInflater.from(parent.getContext()),parent, false);
        // Translates a row position back into the Choice at that position before notifying the
        // listener.
        return new ViewHolder(choiceBinding, new ViewHolder.OnClickListener() {
            @Override
            public void onItemClicked(View caller, int position) {
                listener.onChoiceSelected(choices.get(position));
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A fresh view model is made on every bind, so a recycled holder never keeps the previous
        // choice's state.
        ChoiceViewModel vm = new ChoiceViewModel(choices.get(position));
        holder.bind(vm);
    }

    @Override
    public int getItemCount() {
        return choices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final ChoiceBinding binding;
        public OnClickListener mListener;

        public ViewHolder(ChoiceBinding binding, OnClickListener listener) {
            super(binding.getRoot());
            this.binding=binding;
            this.mListener=listener;
            // The whole row is the click target, not a single child view.
            binding.getRoot().setOnClickListener(this);
        }

        public void bind(ChoiceViewModel vm) {
            binding.setVm(vm);
            // Applies the binding at once so that a recycled row does not draw its old values for
            // a frame.
            binding.executePendingBindings();
        }

        @Override
        public void onClick(View v) {
            if(mListener!=null){
                mListener.onItemClicked(v,getAdapterPosition());
            }
        }

        public interface OnClickListener{
            void onItemClicked(View caller,int position);
        }
    }

    public interface OnChoiceSelectedListener{
        void onChoiceSelected(Choice selected);
    }
}
