package tms.tw.governmentcase.taipeitranwell_eng.myinterface;

/**
 * The side menu of a page shell.
 */
public interface MenuInterface {

	void openMenu();

	void closeMenu();
}
