/*
 * Static helpers animate a popup menu built from RadioButtons and can build a rotate animation.
 * startAnimationsIn shows each child and slides it from a fixed pixel offset into place, with
 * staggered starts and an overshoot. startAnimationsOut slides each child onto the parent's screen
 * position with an anticipating pull-back, then hides it. Both cast every child to RadioButton,
 * and only indices 0 to 3 receive an animation.
 */
package cc.cybenia.edu.zksc.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

public class MyAnimations
{

	public static Animation getRotateAnimation(float fromDegrees,
			float toDegrees, int durationMillis)
	{
		// The pivot at 0.5 of the view's own size is its centre. fillAfter keeps the final angle,
		// so a rotation from 0 to 45 stays at 45.
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		return rotate;
	}

	// 弹出式菜单打开式动画
	public static void startAnimationsIn(ViewGroup viewgroup, int duration, RelativeLayout mParent)
	{
		// 遍历viewgroup的子元素
		for (int i = 0; i < viewgroup.getChildCount(); i++)
		{
			// 动画对象
			Animation animation = null;
			// 取出子元素RadioButton对象
			RadioButton radioButton = (RadioButton) viewgroup.getChildAt(i);
			radioButton.setVisibility(View.VISIBLE);
			// 根据索引值来给动画对象赋值，决定子元素的位置和形式
			if (i == 0)
			{
				// Start offsets are in pixels relative to the final position: index 0 comes from
				// 230 right, 1 from 110 right and 160 down, 2 from 110 left and 160 down, 3 from
				// 230 left.
				animation = new TranslateAnimation(230, 0, 0, 0);
			}
			if (i == 1)
			{
				// 设置x轴，y轴的开始位置和结束位置
				animation = new TranslateAnimation(110, 0, 160, 0);
			}
			if (i == 2)
			{
				animation = new TranslateAnimation(-110, 0, 160, 0);
			}
			if (i == 3)
			{
				animation = new TranslateAnimation(-230, 0, 0, 0);
			}
			// 动画保持结束动画状态
			animation.setFillAfter(true);
			// 设置动画持续时间
			animation.setDuration(duration);
			// 设置动画开始时间
			animation.setStartOffset((i * 100) / (viewgroup.getChildCount() - 1));
			// The overshoot tension of 2 carries each button past its target before it settles.
			animation.setInterpolator(new OvershootInterpolator(2));
			// 启动子元素动画
			radioButton.startAnimation(animation);
		}

	}

	// 弹出式菜单收回动画
	public static void startAnimationsOut(final ViewGroup viewgroup, int duration, RelativeLayout parent)
	{
		// viewgroup中元素的父级布局的坐标，int数组存储两个值，X轴和Y轴
		int[] ii = new int[2];
		parent.getLocationOnScreen(ii);
		int x = ii[0];
		int y = ii[1];
		// Screen positions are read before the animations start, so each delta measures the
		// current gap between a child and the parent.
		for (int i = 0; i < viewgroup.getChildCount(); i++)
		{
			Animation animation = null;
			final RadioButton inoutRadioButton = (RadioButton) viewgroup.getChildAt(i);

			// 执行动画设置如同startAnimationsIn();(见上注释)
			if (i == 0)
			{
				int[] pp = new int[2];
				inoutRadioButton.getLocationOnScreen(pp);
				int x2 = pp[0];
				// Moving by x - x2 brings the child's left edge to the parent's left edge. Indices
				// 0 and 3 move only horizontally, while 1 and 2 also move by y - y2.
				animation = new TranslateAnimation(0, x - x2, 0, 0);
			}
			if (i == 1)
			{
				int[] pp = new int[2];
				inoutRadioButton.getLocationOnScreen(pp);
				int x2 = pp[0];
				int y2 = pp[1];
				animation = new TranslateAnimation(0, x - x2, 0, y - y2);
			}
			if (i == 2)
			{
				int[] pp = new int[2];
				inoutRadioButton.getLocationOnScreen(pp);
				int x2 = pp[0];
				int y2 = pp[1];
				animation = new TranslateAnimation(0, x - x2, 0, y - y2);
			}
			if (i == 3)
			{
				int[] pp = new int[2];
				inoutRadioButton.getLocationOnScreen(pp);
				int x2 = pp[0];
				animation = new TranslateAnimation(0, x - x2, 0, 0);
			}
			// 动画结束后是否还在显示结束状态的内容，为false则会消失
			animation.setFillAfter(false);
			// With 4 children, the start offset (4 - i) * 100 / 3 gives 133, 100, 66 and 33 ms, so
			// the last button leaves first.
			animation.setDuration(duration);
			// 开始时间
			animation.setStartOffset(((viewgroup.getChildCount() - i) * 100)
					/ (viewgroup.getChildCount() - 1));
			// The anticipate tension of 2 pulls each button back slightly before it moves off.
			animation.setInterpolator(new AnticipateInterpolator(2));
			// 对动画进行监听
			animation.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation arg0)
				{

				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation arg0)
				{
					// fillAfter is false, so without setting GONE here the button would jump back
					// to its place once the animation ends.
					inoutRadioButton.setVisibility(View.GONE);
				}
			});
			inoutRadioButton.startAnimation(animation);
		}
	}
}
