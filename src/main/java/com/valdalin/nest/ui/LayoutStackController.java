/*
 * A push hides or slides out the current top and shows the new one. A pop removes the top and
 * reveals the one beneath it, while PopToTop unwinds to the root with no pop animations. The root
 * at index 0 leaves the stack only through PopAllLayoutControllers, which destroys each controller
 * without hiding it first.
 */
package com.valdalin.nest.ui;

import android.app.Activity;

import com.valdalin.nest.ui.main.MainLayoutController;

import java.util.ArrayList;

/**
 * The screens of one tab. Only the top controller is shown; the bottom one is the tab's root and
 * is never popped.
 */
public class LayoutStackController
{
	private Activity _activity;
	private ArrayList<MainLayoutController> _stack = new ArrayList<MainLayoutController>();

	public LayoutStackController(Activity activity)
	{
		_activity = activity;
	}

	public void PushLayoutController(MainLayoutController layoutController)
	{
		PushLayoutController(layoutController, true);
	}

	/**
	 * With animation the old top slides out and the new one slides in, whose push animation ends
	 * with InitData; without it the switch happens at once and InitData runs here.
	 */
	public void PushLayoutController(MainLayoutController layoutController, boolean animation)
	{
		// The top is read before the add, so it is the outgoing controller; it is null on an empty
		// stack, as on a tab's first push.
		MainLayoutController top = (MainLayoutController) GetTopLayoutController();
		_stack.add(layoutController);

		if(animation)
		{
			if(top!=null)
				top.HideAnimation();
			layoutController.Show(true);
			layoutController.PushAnimation();
		}
		else
		{
			if(top!=null)
				top.Show(false);
			layoutController.Show(true);
			layoutController.InitData();
		}
	}

	/**
	 * The top slides out and is destroyed at the end of its pop animation; the one below slides in.
	 */
	public void PopLayoutController()
	{
		if(_stack.size()<=1)
			return;

		// The top is removed before it animates, so GetTopLayoutController already returns the
		// revealed controller while the animation runs.
		MainLayoutController top = _stack.remove(_stack.size()-1);
		MainLayoutController below = _stack.get(_stack.size()-1);
		top.PopAnimation();
		below.Show(true);
		below.ShowAnimation();
	}

	public void PopToTop()
	{
		if(_stack.size()<=1)
			return;

		while(_stack.size()>1)
		{
			// Each extra controller is hidden and destroyed at once; a stack of 4, for example,
			// loses three and then shows its root.
			MainLayoutController top = _stack.remove(_stack.size()-1);
			top.Show(false);
			top.Destroy();
		}
		_stack.get(0).Show(true);
		_stack.get(0).ShowAnimation();
	}

	public void PopAllLayoutControllers()
	{
		while(_stack.size()>0)
			_stack.remove(_stack.size()-1).Destroy();
	}

	public LayoutController GetTopLayoutController()
	{
		return _stack.isEmpty() ? null : _stack.get(_stack.size()-1);
	}
}
