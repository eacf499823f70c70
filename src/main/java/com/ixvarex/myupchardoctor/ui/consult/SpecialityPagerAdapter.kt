/*
 * Supplies a ViewPager2 with one QuestionFragment per speciality, and every fragment reports to
 * the same count listener. The page count equals the list size, and the fragments created for
 * positions 0 to 4 are cached in fields and reused.
 */
package com.ixvarex.myupchardoctor.ui.consult

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.ixvarex.myupchardoctor.api.Model.consult.Speciality

class SpecialityPagerAdapter(fragment: Fragment, lst: ArrayList<Speciality>, listener: QuestionCountListener) :
    FragmentStateAdapter(fragment) {

    /**
     * These hold the cache, with one field per position from 0 to 4.
     */
    private var firstFragment: Fragment? = null
    private var secondFragment: Fragment? = null
    private var thirdFragment: Fragment? = null
    private var fourthFragment: Fragment? = null
    private var fifthFragment: Fragment? = null
    private val specialities: ArrayList<Speciality>
    private val listener: QuestionCountListener


    /**
     * The first when creates a position's fragment only if its field is empty, and the second
     * returns it; position n gets specialities[n].
     */
    override fun createFragment(position: Int): Fragment {

        when (position) {
            0 -> if (firstFragment == null) firstFragment =
                QuestionFragment.newInstance(specialities[position], listener)
            1 -> if (secondFragment == null) secondFragment =
                QuestionFragment.newInstance(specialities[position], listener)
            2 -> if (thirdFragment == null) thirdFragment =
                QuestionFragment.newInstance(specialities[position], listener)
            3 -> if (fourthFragment == null) fourthFragment =
                QuestionFragment.newInstance(specialities[position], listener)
            4 -> if (fifthFragment == null) fifthFragment =
                QuestionFragment.newInstance(specialities[position], listener)
        }
        return when (position) {
            0 -> firstFragment!!
            1 -> secondFragment!!
            2 -> thirdFragment!!
            3 -> fourthFragment!!
            else -> fifthFragment!!
        }
    }

    override fun getItemCount(): Int {
        return specialities.size
    }

    /**
     * The list is stored by reference, so changes made by the caller change getItemCount.
     */
    init {

        specialities = lst
        this.listener = listener

    }
}
