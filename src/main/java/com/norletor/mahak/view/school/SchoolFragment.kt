/*
 * Shows a school's classroom list inside a child fragment container and reacts to an
 * activity-scoped PageListViewModel. Each new classroom list clears the child back stack, then
 * shows the list fragment if the list has items. Clicking a classroom pushes a detail fragment
 * onto the child back stack when its pricing grants access. Otherwise it launches a payment flow,
 * and a successful payment marks the view model as loading. Fetch states toggle the loading
 * indicator, show error toasts, and show an empty view when no child fragment is attached. The
 * payment launcher is unregistered before a new one replaces it and when the view is destroyed.
 */
package com.norletor.mahak.view.school

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import base.BaseFragment
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Classroom
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Paymentable
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.view.main.ActivityMain
import app.data.ResourceIds
import app.data.ViewIds
import app.home.PageListViewModel
import log.Logger

class SchoolFragment : BaseFragment() {

  companion object {
    private const val EXTRA_PAGE_ID = "extra.PAGE_ID"
    private const val EXTRA_LOGO_PATH = "extra.LOGO_PATH"

    /**
     * onCreateView reads back only the logo path, and a null url is stored as a null string value.
     */
    fun createArguments(pageId: Long, url: String?): Bundle {
      return bundleOf(
        EXTRA_PAGE_ID to pageId,
        EXTRA_LOGO_PATH to url
      )
    }
  }

  private lateinit var ui: FragmentMainSchoolUI
  private lateinit var fragmentPageClasses: SchoolClassroomsFragment
  private lateinit var viewModel: PageListViewModel

  /**
   * Registered on the activity's result registry, not the fragment's, so it stays registered until
   * showPayment or onDestroyView unregisters it.
   */
  private var paymentRequest: ActivityResultLauncher<Paymentable>? = null

  private lateinit var activity: ActivityMain

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The cast throws if the fragment is hosted by any other activity.
    this.activity = getActivity() as ActivityMain
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val extraUrl = arguments?.getString(EXTRA_LOGO_PATH, null)

    ui = FragmentMainSchoolUI(requireContext())
    // One list fragment instance is created per view and reused by every later onLoadClassList
    // call.
    fragmentPageClasses = SchoolClassroomsFragment.newInstance(extraUrl)


    // Scoped to the activity, so this fragment shares the same instance and data with anything
    // else using that activity.
    viewModel = PageListViewModel.get(requireActivity())

    // Both observers are bound to viewLifecycleOwner, so they stop once the view is destroyed and
    // never touch an old ui.
    viewModel.observePages(viewLifecycleOwner) { @Suppress("UNCHECKED_CAST") onLoadClassList(it as List<Classroom>) }
    viewModel.observe(viewLifecycleOwner) { onChangedFetchState(it as FetchState) }

    return ui.createView()
  }

  override fun onDestroyView() {
    paymentRequest?.unregister()
    super.onDestroyView()
  }

  private fun addFragment(fragment: Fragment, tag: String) {
    // The fragment is added rather than replaced and recorded on the back stack, so Back pops it
    // and reveals the list below.
    childFragmentManager.beginTransaction()
      .add(ViewIds.fragmentContainer, fragment)
      .addToBackStack(tag)
      .commit()
  }

  // Pops the whole back stack and removes every child fragment still attached.
  private fun clearBackStack() {
    childFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    val fragments = childFragmentManager.fragments
    childFragmentManager.beginTransaction().also { ft ->
      fragments.forEach { ft.remove(it) }
    }.commit()
  }

  private fun showFragment(fragment: Fragment) {
    // Replace without a back stack entry makes the list the base content, removable only by
    // clearBackStack.
    childFragmentManager.beginTransaction()
      .replace(ViewIds.fragmentContainer, fragment)
      .commit()
  }

  fun onClassroomClick(classroom: Classroom) {
    // With access, the detail fragment is tagged with "PCLASS" plus the id, e.g. id 12 gives
    // "PCLASS12".
    if (Pricing.hasAccess(classroom.pricing, viewModel.userData)) {
      addFragment(
        SchoolClassroomFragment.newInstance(classroom.id, classroom.classId, classroom.pic, classroom.canEdit),
        tag = "PCLASS" + classroom.id
      )
    } else {
      // The classroom's title, description, icon and pricing are wrapped with the classroom action
      // id, and markLoading runs only when the callback gets true.
      showPayment(
        classroom.let {
          Paymentable(Action.CLASSROOM.id.toString(), it.title, it.desc, it.icon, it.pricing)
        }
      ) { if (it) viewModel.markLoading() }
    }
  }

  protected fun showPayment(paymentable: Paymentable, onActivityResult: (Boolean) -> Unit) {
    // Dropping the earlier launcher first keeps repeated clicks from leaving several launchers
    // registered.
    paymentRequest?.unregister()
    paymentRequest = paymentable.getPaymentLauncher(requireActivity().activityResultRegistry, onActivityResult)
    paymentRequest?.launch(paymentable)
  }

  private fun onChangedFetchState(fetchState: FetchState) {
    when (fetchState.status) {
      FetchState.Status.LOADING -> {
        ui.setLoadingShown(true)
      }
      FetchState.Status.NO_CONNECTION -> {
        ui.setLoadingShown(false)
        Toast.makeText(requireActivity(), ResourceIds.noConnectionMessage, Toast.LENGTH_SHORT).show()
      }
      FetchState.Status.FAILED -> {
        ui.setLoadingShown(false)
        // A failure with a null message hides the loader but shows no toast.
        fetchState.message?.let {
          Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
        }
      }
      FetchState.Status.SUCCESS -> {
        ui.setLoadingShown(false)
        // The empty view depends on attached child fragments, not the data: it appears when the
        // last list was empty and showFragment was skipped.
        ui.setEmptyShown(childFragmentManager.fragments.isEmpty())
      }
      FetchState.Status.FINISHED -> {
        ui.setLoadingShown(false)
        ui.setEmptyShown(childFragmentManager.fragments.isEmpty())
      }
      else -> {
        ui.setLoadingShown(false)
      }
    }
  }

  private fun onLoadClassList(classes: List<Classroom>) {
    Logger.log("on load class list:${classes.size}")
    // Clearing first discards any detail pages pushed by onClassroomClick, so each reload starts
    // back at the top level.
    clearBackStack()
    if (classes.isNotEmpty()) showFragment(fragmentPageClasses)
  }
}
