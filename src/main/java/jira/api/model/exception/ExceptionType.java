/*
 * Sorts failures into missing login, missing permission, or anything else.
 */
package jira.api.model.exception;

public enum ExceptionType {
    NO_LOGIN, NO_PERMISSION, UNKNOWN
}
