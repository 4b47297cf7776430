/*
 * Single-value enum in which SIGNUP is the only authentication kind defined.
 */
package via.rider.model;

/** The kinds of authentication the analytics report. */
public enum AuthEvent {
    SIGNUP
}
