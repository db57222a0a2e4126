package com.bratevel.reader.contract;

public interface ControlView {
	void toggleMenu();
	void hide();
	void show();
	void nextPage();
	void previousPage();
}
