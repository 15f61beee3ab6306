/*
 * Builds a two-second entry animation for a view, wrapped alone in an AnimationSet that shares its
 * interpolator. Type 0 slides in, 1 spins, 2 scales up from the center, and any other value fades
 * in.
 */
package com.melnefen.newad.core.support;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

	
	public static AnimationSet createAnimation(View view,int transitionType)
	{
		AnimationSet set;
		Animation animation;
		set = new AnimationSet(true);
		
		
		switch (transitionType) {
		case 0:
			// 从左到右
			animation = new TranslateAnimation(
					  Animation.RELATIVE_TO_SELF,-1f,
		                Animation.RELATIVE_TO_SELF,0f,
		                Animation.RELATIVE_TO_SELF,0f,
		                Animation.RELATIVE_TO_SELF, 0f);
			break;
		case 1:
			// 翻转效果
			animation = new Rotate3dAnimation(0, 360f, view.getWidth() / 2,view.getHeight() / 2, 1000f, false);
			break;
			
		case 2:
			// 渐变散开
			animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			
			break;
		default:
			// 淡入
			animation = new AlphaAnimation(0f, 1f);
			break;
		}
		
		animation.setDuration(2000);// 2s
		animation.setFillAfter(false);// 不保持动画最后的状态
		set.addAnimation(animation); // 添加动画,可以是多个
		
		return set;
	}
	
}
