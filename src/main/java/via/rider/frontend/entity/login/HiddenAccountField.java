package via.rider.frontend.entity.login;

/** A sign-up field the configuration hides. */
public class HiddenAccountField extends AccountField {
}
