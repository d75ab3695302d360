/*
 * One-method contract taking a boolean; implementations decide what showOption does.
 */
package com.elsadex.fb.mcopy.ui.views;

public interface OptionableView {
	void showOption(boolean val);
}
