/*
 * Each field starts empty or zero until a caller sets it.
 */
package com.valvifen.gideforfreefirecoin

import java.io.Serializable

// One guide entry. MainActivity fills it and hands it to DetailActivity as the "data" extra.
class DataClass : Serializable {
    var title = ""
    var image = 0
    var description = ""
}
