/*
 * Plain enum of order kinds with no behavior beyond enum defaults.
 */
package ir.drarovex.app.Tools.Model;

public enum OrderType {
    ONLINE, CREDIT, DRAFT, NOTSPECIFIED
}
