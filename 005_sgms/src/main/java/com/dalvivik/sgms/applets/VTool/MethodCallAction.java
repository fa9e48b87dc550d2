/*
 * Lets a menu item call a public no-argument method of its target by name through reflection, with
 * no listener class of its own.
 */
package com.dalvivik.sgms.applets.VTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

/**
 * Menu action that calls the public method without arguments named methodName on its target,
 * e.g. new MethodCallAction(panel, "find") calls panel.find().
 */
public class MethodCallAction implements ActionListener
{
	private Object target;
	private String methodName;

	public MethodCallAction(Object target, String methodName)
	{
		this.target = target;
		this.methodName = methodName;
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// The method is looked up on every event; a missing or non-public one ends in the
			// second catch and is only printed.
			target.getClass().getMethod(methodName).invoke(target);
		}
		catch (InvocationTargetException ite)
		{
			// An exception thrown inside the called method arrives wrapped; its cause is printed
			// with its stack trace.
			System.err.println("MethodCallAction " + methodName + ": " + ite.getCause());
			ite.getCause().printStackTrace();
		}
		catch (Exception ex)
		{
			System.err.println("MethodCallAction " + methodName + ": " + ex);
		}
	}
}
