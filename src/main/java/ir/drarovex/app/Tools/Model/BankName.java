/*
 * Fixed set of bank identifiers with no behavior beyond enum defaults.
 */
package ir.drarovex.app.Tools.Model;

public enum BankName {
    MELLAT, MELLI, SADERAT, SAMAN, PASARGAD
}
