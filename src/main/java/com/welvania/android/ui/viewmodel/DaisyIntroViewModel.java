/*
 * Holds the texts of an intro screen (title, body, main button label and an optional secondary
 * text) and forwards four user events to at most one registered listener. The view reads the
 * getters. The event methods do nothing until setListener has been called, so events that arrive
 * earlier are dropped without error. The three-argument constructor leaves the secondary text
 * null, which hasSecondaryText reports as absent.
 */
package com.welvania.android.ui.viewmodel;

public class DaisyIntroViewModel {

    public interface UserInteractionListener {
        void onBackPressed();
        void onCancelled();
        void onMainAction();
        void onSecondaryAction();
    }

    /**
     * Null until setListener runs; each on* method checks it before forwarding.
     */
    private UserInteractionListener listener = null;
    private String title;
    private String text;
    private String actionButtonText;
    private String secondaryText;

    /**
     * Leaves every text null, so the getters return null and hasSecondaryText is false until the
     * setters run.
     */
    public DaisyIntroViewModel() {}

    public DaisyIntroViewModel(String title, String text, String actionButtonText) {
        this.title = title;
        this.text = text;
        this.actionButtonText = actionButtonText;
        this.secondaryText = null;
    }

    public DaisyIntroViewModel(String title, String text, String actionButtonText, String secondaryText) {
        this.title = title;
        this.text = text;
        this.actionButtonText = actionButtonText;
        this.secondaryText = secondaryText;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getActionButtonText() {
        return actionButtonText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    /**
     * Only null counts as absent, so an empty string still returns true.
     */
    public boolean hasSecondaryText() {
        return secondaryText != null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setActionButtonText(String actionButtonText) {
        this.actionButtonText = actionButtonText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public void onBackPressed() {
        if (listener != null) {
            listener.onBackPressed();
        }
    }

    public void onCancelled() {
        if (listener != null) {
            listener.onCancelled();
        }
    }

    public void onMainAction() {
        if (listener != null) {
            listener.onMainAction();
        }
    }

    public void onSecondaryAction() {
        if (listener != null) {
            listener.onSecondaryAction();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding again.
     */
    public void setListener(UserInteractionListener listener) {
        this.listener = listener;
    }
}
