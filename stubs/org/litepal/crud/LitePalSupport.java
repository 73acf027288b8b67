// Stands in for LitePal's model base class (org.litepal.crud.LitePalSupport): save() stores the
// model as a new row of its table.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    public boolean save() {
        return LitePal.save(this);
    }
}
