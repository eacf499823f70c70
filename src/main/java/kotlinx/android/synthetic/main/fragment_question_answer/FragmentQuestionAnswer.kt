// Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for
// res/layout/fragment_question_answer.xml; Maven's Kotlin plugin does not run that plugin.
package kotlinx.android.synthetic.main.fragment_question_answer

import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvarex.myupchardoctor.R

val Fragment.horizontalDotProgress: ProgressBar get() = requireView().findViewById(R.id.horizontalDotProgress)
val Fragment.no_answer_text: TextView get() = requireView().findViewById(R.id.no_answer_text)
val Fragment.swipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipeRefreshLayout)
val Fragment.questionRecyclerView: RecyclerView get() = requireView().findViewById(R.id.questionRecyclerView)
