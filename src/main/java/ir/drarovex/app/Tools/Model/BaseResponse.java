/*
 * Empty supertype extended by the response beans; it adds no fields or methods.
 */
package ir.drarovex.app.Tools.Model;

public class BaseResponse {
}
