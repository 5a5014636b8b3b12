/* Stand-in for the host platform: a field that references a record of another entity (base data). */
package kd.bos.entity.property;

/**
 * A reference field.
 */
public class BasedataProp extends FieldProp {

    public BasedataProp(String name, String type, String refEntity, String caption, Object defValue) {
        super(name, type, refEntity, caption, defValue);
    }
}
