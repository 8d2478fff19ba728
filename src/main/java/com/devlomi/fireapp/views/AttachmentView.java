/*
 * Overlay that holds a card of six attachment choices and opens or closes it with a circular
 * reveal anchored at a caller's view. The visible flag decides whether revealAnimation expands or
 * collapses the card. show always opens it, while showFrom toggles it and remembers its anchor so
 * that picking an item collapses the card again. A click on any item reports that item's view id
 * to the registered listener.
 */
package com.devlomi.fireapp.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.itbooh.minichat.R;

import io.codetail.animation.SupportAnimator;

public class AttachmentView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout documentItem;
    private LinearLayout cameraItem;
    private LinearLayout galleryItem;
    private LinearLayout audioItem;
    private LinearLayout locationItem;
    private LinearLayout contactItem;

    private CardView cardView;
    private OnAttachmentClickListener attachmentClickListener;
    /**
     * Anchor saved by showFrom; once it is set, every item click reruns the reveal from it.
     */
    private View pendingView;
    /**
     * Sets the direction of the next reveal: false opens the card and true closes it.
     */
    private boolean visible = false;

    public AttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void revealAnimation(View view) {

        //Get the max radius
        int radius = (int) Math.hypot(cardView.getWidth(), cardView.getHeight());
        // The diagonal is the largest radius the card needs; a 300 by 400 card gives 500. The
        // circle is centred on the anchor's x within its parent, at the card's bottom edge.
        int startX = (int) view.getX();
        int startY = cardView.getBottom();
        // Older platforms use SupportAnimator from the io.codetail library. That path runs for
        // 1500 ms and never calls animateItems.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SupportAnimator animator;
            animator = io.codetail.animation.ViewAnimationUtils.createCircularReveal(cardView, startX, startY, 0, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            //Set the speed of animation
            animator.setDuration(1500);


            // reverse gives the same circle shrinking from the full radius to 0, which closes the
            // card.
            SupportAnimator reverseAnimator = animator.reverse();
            if (visible) {
                reverseAnimator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd() {
                        // INVISIBLE keeps the card in layout, so its width and height stay
                        // available for the next reveal.
                        cardView.setVisibility(INVISIBLE);
                        visible = false;
                    }

                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                reverseAnimator.start();
            } else {
                cardView.setVisibility(VISIBLE);
                animator.start();
            }
        } else {
            //Circular reveal from x,y point with startRadius to endRadius
            Animator animator;
            if (visible) {
                animator = ViewAnimationUtils.createCircularReveal(cardView, startX, startY, radius, 0);

                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The flag is cleared only here, when the collapse has finished.
                        cardView.setVisibility(INVISIBLE);
                        visible = false;

                    }
                });
                animator.start();
            } else {
                animator = ViewAnimationUtils.createCircularReveal(cardView, startX, startY, 0, radius);

                // The card is made visible before the reveal starts so that the growing circle has
                // something to draw.
                cardView.setVisibility(VISIBLE);

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The items begin scaling in at the moment the circle starts to grow.
                        animateItems();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        }
        // This runs after either branch. After a collapse call, visible stays true until the
        // collapse's end listener clears it, so another call in that window takes the closing path
        // again.
        visible = true;
    }

    private void animateItems() {

        ObjectAnimator galleryScaleYAnim = ObjectAnimator.ofFloat(galleryItem, "scaleY", 0, 1);
        ObjectAnimator galleryScaleXAnim = ObjectAnimator.ofFloat(galleryItem, "scaleX", 0, 1);

        ObjectAnimator cameraScaleYAnim = ObjectAnimator.ofFloat(cameraItem, "scaleY", 0, 1);
        ObjectAnimator cameraScaleXAnim = ObjectAnimator.ofFloat(cameraItem, "scaleX", 0, 1);

        ObjectAnimator documentScaleYAnim = ObjectAnimator.ofFloat(documentItem, "scaleY", 0, 1);
        ObjectAnimator documentScaleXAnim = ObjectAnimator.ofFloat(documentItem, "scaleX", 0, 1);

        ObjectAnimator audioScaleYAnim = ObjectAnimator.ofFloat(audioItem, "scaleY", 0, 1);
        ObjectAnimator audioScaleXAnim = ObjectAnimator.ofFloat(audioItem, "scaleX", 0, 1);

        ObjectAnimator locationScaleYAnim = ObjectAnimator.ofFloat(locationItem, "scaleY", 0, 1);
        ObjectAnimator locationScaleXAnim = ObjectAnimator.ofFloat(locationItem, "scaleX", 0, 1);

        ObjectAnimator contactScaleYAnim = ObjectAnimator.ofFloat(contactItem, "scaleY", 0, 1);
        ObjectAnimator contactScaleXAnim = ObjectAnimator.ofFloat(contactItem, "scaleX", 0, 1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(250);
        // AnticipateOvershoot makes each item first dip below zero scale, then pass full size
        // before it settles at 1, all within the 250 ms.
        animatorSet.setInterpolator(new AnticipateOvershootInterpolator());
        animatorSet.playTogether(
                galleryScaleXAnim, galleryScaleYAnim,
                cameraScaleXAnim, cameraScaleYAnim,
                audioScaleXAnim, audioScaleYAnim,
                documentScaleXAnim, documentScaleYAnim,
                locationScaleXAnim, locationScaleYAnim,
                contactScaleXAnim, contactScaleYAnim);
        animatorSet.start();

    }


    private void init(Context context) {

        // The layout is inflated without a root, so its layout params are set here before addView.
        View view = inflate(context, R.layout.attachments_items, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(view);
        cardView = view.findViewById(R.id.card_view_attachments);


        documentItem = view.findViewById(R.id.attachment_document);
        cameraItem = view.findViewById(R.id.attachment_camera);
        galleryItem = view.findViewById(R.id.attachment_gallery);
        audioItem = view.findViewById(R.id.attachment_audio);
        locationItem = view.findViewById(R.id.attachment_location);
        contactItem = view.findViewById(R.id.attachment_contact);

        documentItem.setOnClickListener(this);
        cameraItem.setOnClickListener(this);
        galleryItem.setOnClickListener(this);
        audioItem.setOnClickListener(this);
        locationItem.setOnClickListener(this);
        contactItem.setOnClickListener(this);

    }

    public void show(View from) {
        // Clearing the flag sends revealAnimation down the opening path whatever the current
        // state.
        visible = false;
        revealAnimation(from);
    }

    /**
     * This reads the card's visibility rather than the flag, so it stays true through a collapse
     * until that animation ends.
     */
    public boolean isVisible() {
        return cardView.getVisibility() == VISIBLE;
    }


    public void showFrom(View view) {
        // Toggles the card rather than forcing it open.
        revealAnimation(view);
        pendingView = view;
    }

    @Override
    public void onClick(View view) {
        if (attachmentClickListener != null) {
            // The id is the clicked item's own view id, for example R.id.attachment_camera.
            attachmentClickListener.onAttachmentClick(view.getId());
        }
        if (pendingView != null) {
            // When an anchor was saved by showFrom, a click toggles the card again, which closes
            // it after an open.
            revealAnimation(pendingView);
        }
    }

    public void setOnAttachmentClick(OnAttachmentClickListener listener) {
        attachmentClickListener = listener;
    }

    public interface OnAttachmentClickListener {
        public void onAttachmentClick(int id);
    }
}
