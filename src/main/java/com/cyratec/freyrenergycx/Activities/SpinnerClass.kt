/*
 * Makes a read-only EditText act as the visible face of a Spinner filled from R.array.subjects.
 * Tapping or focusing the field reveals the spinner and opens its dropdown, and losing focus hides
 * it again. The chosen item's text is copied back into the field, and the field is cleared when
 * nothing is selected.
 */
package com.cyratec.freyrenergycx.Activities

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.cyratec.freyrenergycx.R

class SpinnerClass : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.customspinner)

        val spinner = findViewById<Spinner>(R.id.subject_spinner)
        val editText = findViewById<EditText>(R.id.input_subject)

        val languages = resources.getStringArray(R.array.subjects)

        val arrayAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, languages)

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)


        spinner.adapter = arrayAdapter


        // Without a key listener the keyboard cannot edit the text, so the field changes only
        // through the spinner callbacks.
        editText.keyListener = null

        editText.setOnClickListener {
            spinner.visibility = View.VISIBLE
            // performClick opens the dropdown as if the user had tapped the spinner.
            spinner.performClick()
        }
        editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->

            if (hasFocus) {
                spinner.visibility = View.VISIBLE
                spinner.performClick()
            } else {
                spinner.visibility = View.GONE
            }

        }

        spinner.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                editText.setText("")

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                editText.setText(spinner.selectedItem.toString())

            }

        }


    }
}
