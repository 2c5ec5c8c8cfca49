/*
 * Displays one DataClass entry, which must arrive as the "data" Serializable extra, in the title,
 * image and description views of activity_detail.
 */
package com.valvifen.gideforfreefirecoin

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_detail.*

// Shows the entry that MainActivity passes as the "data" extra.
class DetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        // The cast throws if the extra is missing or is not a DataClass, so this activity cannot
        // be opened without it.
        val data = intent.getSerializableExtra("data") as DataClass
        txtTitle.text = data.title
        imgData.setImageResource(data.image)
        txtDescription.text = data.description
    }
}
