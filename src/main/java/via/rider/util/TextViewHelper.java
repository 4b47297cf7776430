package via.rider.util;

/** Text and view helpers; TextFormatter builds on it. */
public class TextViewHelper {
}
