/*
 * A Conductor screen listing report templates with a search field, marking the current template
 * and returning the tapped one to the target controller. Constructor values go into args for the
 * Bundle constructor, and methods that touch views return early when no view is attached. Refresh
 * and reload ask the presenter to load templates, and showTemplates puts the result on screen. A
 * row tap stores the choice, notifies the target, pops this screen and rebinds the rows.
 */
package app.picker

import base.getAppComponent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.bluelinelabs.conductor.Controller
import com.jalberix.bravaro.presentation.support.views.SearchView
import databinding.ItemTemplateBinding
import databinding.TemplatesListBinding
import support.EventBindable
import support.ListAdapterBase
import utils.hide
import utils.invisible
import utils.show

/**
 * T must be a Controller that also implements TemplatePickerListener.
 */
class TemplatePickerFragment<T> : BaseFragment<TemplatePickerView, TemplatesPresenter, TemplatePickerViewState>,
    TemplatePickerView where T : Controller, T : TemplatePickerFragment.TemplatePickerListener {

    private lateinit var binding: TemplatesListBinding

    private var selectedTemplate: ReportTemplate? = null
    private var selectedItem: PickerItem? = null
    private val adapter = TemplateAdapter()

    constructor(args: Bundle) : super(args) {
        selectedTemplate = args.getParcelable(SELECTED_TEMPLATE)
        selectedItem = args.getParcelable(SELECTED_ITEM)
    }

    /**
     * Values are mirrored into args so the Bundle constructor can rebuild the same state after
     * recreation.
     */
    constructor(selectedTemplate: ReportTemplate?, selectedItem: PickerItem?, listener: T) : super() {
        this.selectedTemplate = selectedTemplate
        this.selectedItem = selectedItem
        args.putParcelable(SELECTED_TEMPLATE, selectedTemplate)
        args.putParcelable(SELECTED_ITEM, selectedItem)
        setListener(listener)
    }

    override fun createPresenter(): TemplatesPresenter = getAppComponent().reportPickerPresenter()

    override fun createViewState(): TemplatePickerViewState = TemplatePickerViewState()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        binding = TemplatesListBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

        binding.recyclerView.apply {
            setHasFixedSize(true)
            // View type 0 gets an unbounded recycle pool, so no detached row holder is discarded.
            recycledViewPool.setMaxRecycledViews(0, Integer.MAX_VALUE)
            layoutManager = LinearLayoutManager(binding.root.context)
            adapter = this@TemplatePickerFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Any scroll-state change hides the search keyboard.
                    hideKeyboard()
                }
            })
        }
        binding.searchView.setOnSearchQueryListener(object : SearchView.OnSearchQueryListener {
            override fun onSearchQuery(query: String) {
                adapter.filter.filter(query)
            }
        })
        return binding.root
    }

    override fun showNoTemplates() {
        if (view == null) {
            return
        }

        // The adapter is cleared first so rows from an earlier load do not stay under the message.
        adapter.setItems(emptyList())
        binding.noTemplatesTextView.show()
    }

    fun hideNoTemplates() {
        if (view == null) {
            return
        }
        binding.noTemplatesTextView.hide()
    }

    override fun showTemplates(templates: List<ReportTemplate>?) {
        // Null and empty lists both count as no templates; setItems itself runs without a view
        // check.
        if (!templates.isNullOrEmpty()) {
            adapter.setItems(templates)
            hideNoTemplates()
        } else {
            showNoTemplates()
        }
    }

    override fun onSwipeRefresh(swipeRefresh: Boolean) {
        // No progress state is set here; the current template goes to the presenter.
        presenter.loadTemplates(selectedTemplate)
    }

    override fun onReload() {
        presenter.loadTemplates(selectedTemplate)
    }

    /**
     * Shows the text without clearing the adapter; updateEmptyView calls it when the count is 0.
     */
    override fun showEmptyTemplates() {
        if (view == null) {
            return
        }

        binding.noTemplatesTextView.show()
    }

    inner class TemplateAdapter : ListAdapterBase<TemplateAdapter.TemplateViewHolder, ReportTemplate>() {

        override fun onDataChanged(itemsCount: Int) {
            updateEmptyView(itemsCount)
        }

        override fun getItemText(item: ReportTemplate): String = item.name

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
            return TemplateViewHolder(ItemTemplateBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        fun updateEmptyView(itemsCount: Int) {
            if (view == null) {
                return
            }

            // Every data change jumps to the top, so a changed list starts at its first row.
            binding.recyclerView.scrollToPosition(0)
            if (itemsCount != 0) {
                hideNoTemplates()
            } else {
                showEmptyTemplates()
            }
        }

        inner class TemplateViewHolder(private val itemBinding: ItemTemplateBinding) :
            RecyclerView.ViewHolder(itemBinding.root),
            EventBindable<ReportTemplate> {

            lateinit var template: ReportTemplate

            init {
                // template is set in bind, so the tap selects the template the row shows now.
                itemBinding.root.setOnClickListener { selectTemplate(template) }
            }

            override fun bind(template: ReportTemplate, position: Int) {
                this.template = template

                // Selected only if id, name and resourceId all match; with no selected template
                // the let yields null, which is not true, so the check stays hidden.
                if (selectedTemplate?.let { template.id == it.id && template.name == it.name && template.resourceId == it.resourceId } == true) {
                    itemBinding.checkImageView.show()
                } else {
                    itemBinding.checkImageView.invisible()
                }
                itemBinding.nameTextView.text = template.name
            }
        }

        fun selectTemplate(template: ReportTemplate) {
            // Stored before the callback so the rebinding below marks the new template.
            selectedTemplate = template
            hideKeyboard()
            (targetController as? TemplatePickerListener)?.onTemplatePicked(template)
            router.popController(this@TemplatePickerFragment)
            // Rebinding after the pop moves the check mark on the rows the adapter still holds.
            notifyDataSetChanged()
        }
    }

    /**
     * Implemented by T; selectTemplate calls it on targetController when that controller
     * implements it.
     */
    interface TemplatePickerListener {
        fun onTemplatePicked(template: ReportTemplate)
    }

    companion object {
        /**
         * Bundle keys written and read by the two constructors.
         */
        const val SELECTED_TEMPLATE: String = "selectedTemplate"
        const val SELECTED_ITEM: String = "selectedItem"
    }
}
