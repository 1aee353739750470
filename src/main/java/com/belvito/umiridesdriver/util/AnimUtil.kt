/*
 * Provides view animations: the slide, bounce and ease helpers load an XML animation resource and
 * start it on the given view, and blink builds a fading AlphaAnimation in code. Each helper that
 * takes a view does nothing when that view is null, and each call loads a fresh Animation object.
 */
package com.belvito.umiridesdriver.util

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.UmiDriverApplication

object AnimUtil {

    /**
     * Unlike the other helpers, this one loads the animation through the application instance
     * rather than a view's context, and only returns it, so the caller must start it on a view.
     */
    fun easeIneEaseOutAnimation(): Animation {
        return AnimationUtils.loadAnimation(UmiDriverApplication.instance, R.animator.button_anim)
    }
    /**
     * Loads the same button_anim resource as easeIneEaseOutAnimation, but starts it directly on
     * the view.
     */
    fun animateEaseInOut(view: View?) {
        view?.let {
            val animation = AnimationUtils.loadAnimation(it.context, R.animator.button_anim)
            it.startAnimation(animation)
        }
    }

    fun animateBounce(view: View?) {
        view?.let {
           val animation = AnimationUtils.loadAnimation(it.context, R.animator.bounce_anim)
            it.startAnimation(animation)
        }
    }


    fun animateSlideDown(view: View?) {
        view?.let {
            val animation = AnimationUtils.loadAnimation(it.context, R.animator.b_slidedown_animation)
            it.startAnimation(animation)
        }
    }

    fun animateSlideUp(view: View?) {
        view?.let {
            val animation = AnimationUtils.loadAnimation(it.context, R.animator.b_slideup_animation)
            it.startAnimation(animation)
        }
    }

    fun animateSlideLeftToRight(view: View?) {
        view?.let {
            val animation = AnimationUtils.loadAnimation(it.context, R.animator.b_left_to_right)
            it.startAnimation(animation)
        }
    }

    fun animateSlideRightToLeft(view: View?) {
        view?.let {
            val animation = AnimationUtils.loadAnimation(it.context, R.animator.b_right_to_left)
            it.startAnimation(animation)
        }
    }


    /**
     * Makes a view fade in and out for a limited time, then puts its visibility back. A view that
     * starts GONE is shown for the blink and hidden again afterwards.
     */
    fun blink(view: View?, hideAfterAnimation:Boolean = false){
        if (view == null)
            return

        // Records whether the view was GONE before the blink, so the closing callback can restore
        // that state even when hideAfterAnimation is false.
        var hide = false
        if (view.visibility == View.GONE) {
            view.visibility = View.VISIBLE
            hide = true
        }
        // Fades from transparent to opaque over 500 ms, then reverses, and repeats with no limit.
        // The animation stops only through the cancel call below.
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 500 //You can manage the time of the blink with this parameter
        anim.startOffset = 20
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        view.startAnimation(anim)

        // Passes 1800 with a callback that cancels the endless animation. If the view was GONE
        // before, or hideAfterAnimation is true, the callback also sets the view back to GONE.
        Run.after(1800, process = {
            anim.cancel()
            if(hide || hideAfterAnimation)
                view.visibility = View.GONE
        })
    }
}
