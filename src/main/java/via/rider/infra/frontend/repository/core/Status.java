/*
 * The three states of a Resource, one for each Resource factory.
 */
package via.rider.infra.frontend.repository.core;

/** The state of a repository's answer. */
public enum Status {
    LOADING, ERROR, SUCCESS
}
