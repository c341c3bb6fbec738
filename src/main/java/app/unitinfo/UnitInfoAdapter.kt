/*
 * Builds a sectioned RecyclerView list of unit details from an ordered map of optional Section
 * objects keyed by string resource ids. Each setter creates, refills or removes one section, and
 * setItems passes the non-null sections, in map order, to the base adapter. Connectivity rows are
 * kept in a separate map, so device type, id and phone numbers from different calls are merged
 * into one section. context is taken when the adapter is attached to a RecyclerView, so any setter
 * that builds a Section or reads a string must run after that. Only some setters call setItems
 * themselves; after the others, the list changes on screen only at the next setItems call.
 */
package app.unitinfo

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fleetlogix.quantum.R
import com.jalberix.bravaro.domain.entities.UnitEvent
import databinding.HeaderItemBinding
import databinding.ItemBinding
import databinding.SectionItemBinding
import comparator.NameComparator
import model.DriverModel
import model.ProfileField2
import lh.UnitModel
import support.ItemClickListener2
import ui.BaseAdapter

class UnitInfoAdapter(
    private val onItemClickListener: ItemClickListener2<Any>,
    private val onCheckedChange: ((Section, Boolean) -> Unit)?
) : BaseAdapter() {

    companion object {
        /**
         * View type routed to SectionViewHolder in onCreateViewHolder; every other type is handled
         * by the base adapter.
         */
        private const val TYPE_ROOT = 2
    }

    /**
     * Insertion order of this linked map fixes the on-screen order of sections, and a null value
     * hides that section; setters replace values but never add or remove keys, so the order stays
     * fixed.
     */
    val sections = linkedMapOf<Int, Section?>(
        R.string.custom_fields to null,
        R.string.sensors to null,
        R.string.profile to null,
        R.string.connectivity_settings to null,
        R.string.counters to null,
        R.string.message_params to null,
        R.string.trailers to null,
        R.string.drivers to null,
        R.string.altitude to null,
        R.string.satellites to null
    )

    /**
     * Order here fixes the row order inside the connectivity section. Entries go from null to an
     * item and are never reset to null, so a value set once stays until a later non-blank value
     * replaces it.
     */
    private val contactFields = linkedMapOf<Int, SectionItem?>(
        R.string.device_type to null,
        R.string.id to null,
        R.string.phone_number to null,
        R.string.second_phone_number to null
    )

    /**
     * Read by almost every setter; using the adapter before onAttachedToRecyclerView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    /**
     * The passed list is ignored and rebuilt from the non-null sections in map order, which is why
     * callers pass listOf(); the base call is always made with immediate = true.
     */
    override fun setItems(items: List<Any>, immediate: Boolean) {
        val items = sections
            .filter { it.value != null }
            .map { it.value!! }
        super.setItems(items, true)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ROOT -> {
                // Section rows get the shared click listener; header rows get it too, while item
                // rows get the nullable checked-change callback.
                val viewBinding = SectionItemBinding
                    .inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
                SectionViewHolder(
                    viewBinding = viewBinding,
                    onItemClickListener = onItemClickListener
                )
            }

            else -> super.onCreateViewHolder(viewGroup, viewType)
        }
    }

    override fun onCreateHeaderViewHolder(
        childViewGroup: ViewGroup,
        viewType: Int
    ): HeaderViewHolder {
        return HeaderViewHolder(
            viewBinding = HeaderItemBinding
                .inflate(LayoutInflater.from(childViewGroup.context), childViewGroup, false),
            onItemClickListener = onItemClickListener
        )
    }

    override fun onCreateItemViewHolder(
        parentViewGroup: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        return ItemViewHolder(
            viewBinding = ItemBinding
                .inflate(LayoutInflater.from(parentViewGroup.context), parentViewGroup, false),
            onCheckedChange = onCheckedChange
        )
    }

    /**
     * Entries are ordered by key with NameComparator. editable and checkable are set only when the
     * section is first created, so an existing section keeps its earlier checkable value. Does not
     * call setItems.
     */
    fun setCustomFields(customFields: List<Pair<String, String>>, isEditable: Boolean) {
        val sortedCustomFields = customFields.sortedWith(KeyComparator)
        if (sections[R.string.custom_fields] == null) {
            sections[R.string.custom_fields] = Section(
                title = context.getString(R.string.custom_fields),
                editable = true,
                checkable = isEditable
            )
        } else {
            sections[R.string.custom_fields]?.subtitle = null
        }
        // Old rows are cleared first so repeated calls replace rather than append.
        sections[R.string.custom_fields]?.items?.clear()
        if (sortedCustomFields.isNotEmpty()) {
            sortedCustomFields.forEach {
                sections[R.string.custom_fields]?.items?.add(
                    SectionItem(
                        title = it.first,
                        value = it.second
                    )
                )
            }
        } else {
            // An empty list removes the section that may have just been created above.
            clearCustomFields()
        }
    }

    /**
     * The first call for a key creates the row with its resource title and the given third
     * argument; later calls change only the value, so that flag stays as first set.
     */
    private fun addOrUpdateField(key: Int, value: String, isLiveData: Boolean) {
        if (contactFields[key] == null) {
            contactFields[key] = SectionItem(context.getString(key), value, isLiveData)
        } else {
            contactFields[key]!!.value = value
        }
    }

    /**
     * Only drops the section from the map; the list refreshes at the next setItems call.
     */
    fun clearCustomFields() {
        if (sections[R.string.custom_fields] != null) {
            sections[R.string.custom_fields] = null
        }
    }

    /**
     * Sensors with a null name or value are skipped. An empty list removes the section. Unlike
     * most setters, this one refreshes the list itself.
     */
    fun setSensors(sensors: List<UnitEvent>, isEditable: Boolean) {
        if (sensors.isNotEmpty()) {
            if (sections[R.string.sensors] == null) {
                sections[R.string.sensors] = Section(
                    title = context.getString(R.string.sensors),
                    editable = true,
                    checkable = isEditable
                )
            } else {
                sections[R.string.sensors]?.subtitle = null
            }
            sections[R.string.sensors]?.items?.clear()

            sensors.forEach {
                val key = it.name
                var value = it.value
                if (key != null && value != null) {
                    // For text sensors the raw value is matched against the interval descriptions;
                    // e.g. raw value "1" with a description text "On" is shown as "On (1)".
                    // Descriptions with a null value never match.
                    if (it.areTextParams) {
                        val valueFromDescription =
                            it.sensorIntervalDescriptions.firstOrNull { item -> item.value?.equals(value) ?: false }?.text
                        if (valueFromDescription != null) {
                            value = "$valueFromDescription ($value)"
                        }
                    }
                    // The rows were cleared above, so this only finds an earlier sensor in the
                    // same list with the same id; its value is overwritten and its first title
                    // kept.
                    val existingItem =
                        sections[R.string.sensors]?.items?.firstOrNull { item -> item.id == it.id }
                    if (existingItem != null) {
                        existingItem.value = value
                    } else {
                        sections[R.string.sensors]?.items?.add(SectionItem(key, value, id = it.id))
                    }
                }
            }
        } else {
            if (sections[R.string.sensors] != null) {
                sections[R.string.sensors] = null
            }
        }
        setItems(listOf())
    }

    /**
     * Removes the sensors section and refreshes at once, unlike the other clear methods.
     */
    fun clearSensors() {
        if (sections[R.string.sensors] != null) {
            sections[R.string.sensors] = null
        }
        setItems(listOf())
    }

    /**
     * Reuses the existing section and its checkable flag. One row is added per non-empty counter,
     * e.g. mileage "120 km" with empty engine hours and traffic gives a single row. If all three
     * are empty, the section stays with no rows. Calls setItems.
     */
    fun updateCounters(mileage: String, engineHours: String, gprs: String, isEditable: Boolean) {
        if (sections[R.string.counters] == null) {
            sections[R.string.counters] = Section(
                title = context.getString(R.string.counters),
                editable = true,
                checkable = isEditable
            )
        } else {
            sections[R.string.counters]?.subtitle = null
        }
        sections[R.string.counters]?.items?.clear()
        if (mileage.isNotEmpty()) {
            sections[R.string.counters]?.items?.add(
                SectionItem(
                    context.getString(R.string.mileage),
                    mileage
                )
            )
        }
        if (engineHours.isNotEmpty()) {
            sections[R.string.counters]?.items?.add(
                SectionItem(
                    context.getString(R.string.engine_hours),
                    engineHours
                )
            )
        }
        if (gprs.isNotEmpty()) {
            sections[R.string.counters]?.items?.add(
                SectionItem(
                    context.getString(R.string.gprs_traffic_counter),
                    gprs
                )
            )
        }
        setItems(listOf())
    }

    /**
     * Builds a new Section each call, so checkable always follows isEditable here. If all three
     * counters are empty the section is removed; no setItems call.
     */
    fun setCounters(mileage: String, engineHours: String, gprs: String, isEditable: Boolean) {
        val section = Section(
            title = context.getString(R.string.counters),
            editable = true,
            checkable = isEditable
        )
        if (mileage.isNotEmpty()) {
            section.items.add(
                SectionItem(
                    context.getString(R.string.mileage),
                    mileage
                )
            )
        }
        if (engineHours.isNotEmpty()) {
            section.items.add(
                SectionItem(
                    context.getString(R.string.engine_hours),
                    engineHours
                )
            )
        }
        if (gprs.isNotEmpty()) {
            section.items.add(
                SectionItem(
                    context.getString(R.string.gprs_traffic_counter),
                    gprs
                )
            )
        }
        if (mileage.isEmpty() && engineHours.isEmpty() && gprs.isEmpty()) {
            sections[R.string.counters] = null
        } else {
            sections[R.string.counters] = section
        }
    }

    fun clearCounters() {
        sections[R.string.counters] = null
    }

    /**
     * Rows keep the order of the given list; setParameters passes them already sorted by name.
     */
    private fun setMessageParams(
        messageParams: List<Pair<String, String>>,
        isEditable: Boolean
    ) {
        if (sections[R.string.message_params] == null) {
            sections[R.string.message_params] = Section(
                title = context.getString(R.string.message_params),
                editable = true,
                checkable = isEditable
            )
        } else {
            sections[R.string.message_params]?.subtitle = null
        }
        sections[R.string.message_params]?.items?.clear()
        if (messageParams.isNotEmpty()) {
            messageParams.forEach {
                sections[R.string.message_params]?.items?.add(SectionItem(it.first, it.second))
            }
        } else {
            sections[R.string.message_params] = null
        }
    }

    fun clearMessageParams() {
        sections[R.string.message_params] = null
    }

    /**
     * Each trailer name becomes a row title with an empty value.
     */
    fun setTrailers(trailers: List<String>, isEditable: Boolean) {
        if (sections[R.string.trailers] == null) {
            sections[R.string.trailers] = Section(
                title = context.getString(R.string.trailers),
                editable = true,
                checkable = isEditable
            )
        } else {
            sections[R.string.trailers]?.subtitle = null
        }
        sections[R.string.trailers]?.items?.clear()
        if (trailers.isNotEmpty()) {
            trailers.forEach {
                sections[R.string.trailers]?.items?.add(SectionItem(it, ""))
            }
        } else {
            sections[R.string.trailers] = null
        }
    }

    fun clearTrailers() {
        sections[R.string.trailers] = null
    }

    /**
     * Driver rows are created with the third argument true, unlike the profile rows.
     */
    fun setDrivers(drivers: List<DriverModel>, isEditable: Boolean) {
        if (sections[R.string.drivers] == null) {
            sections[R.string.drivers] = Section(
                title = context.getString(R.string.drivers),
                editable = true,
                checkable = isEditable
            )
        } else {
            sections[R.string.drivers]?.subtitle = null
        }
        sections[R.string.drivers]?.items?.clear()
        if (drivers.isNotEmpty()) {
            drivers.forEach {
                sections[R.string.drivers]?.items?.add(SectionItem(it.name, it.value, true))
            }
        } else {
            sections[R.string.drivers] = null
        }
    }

    fun clearDrivers() {
        sections[R.string.drivers] = null
    }

    /**
     * A section with no rows whose value is shown on the section itself and which is never
     * editable. A blank string removes it; an existing section only has its value replaced.
     */
    fun setAltitude(altitude: String) {
        if (altitude.isNotBlank()) {
            if (sections[R.string.altitude] == null) {
                sections[R.string.altitude] = Section(
                    title = context.getString(R.string.altitude),
                    editable = false,
                    value = altitude
                )
            } else {
                sections[R.string.altitude]?.value = altitude
            }
        } else {
            if (sections[R.string.altitude] != null) {
                sections[R.string.altitude] = null
            }
        }
    }

    fun clearAltitude() {
        if (sections[R.string.altitude] != null) {
            sections[R.string.altitude] = null
        }
    }

    /**
     * Same pattern as setAltitude, for the satellites count.
     */
    fun setSatellites(satellites: String) {
        if (satellites.isNotBlank()) {
            if (sections[R.string.satellites] == null) {
                sections[R.string.satellites] = Section(
                    title = context.getString(R.string.satellites),
                    editable = false,
                    value = satellites
                )
            } else {
                sections[R.string.satellites]?.value = satellites
            }
        } else {
            if (sections[R.string.satellites] != null) {
                sections[R.string.satellites] = null
            }
        }
    }

    fun clearSatellites() {
        if (sections[R.string.satellites] != null) {
            sections[R.string.satellites] = null
        }
    }

    fun setProfileFields(profileFields: MutableList<ProfileField2>, isEditable: Boolean) {
        // Keeps only fields whose original key names a string resource in the app package, since
        // getIdentifier returns 0 when no such resource exists. The survivors are then ordered by
        // ProfileFieldComparator.
        val profileFields = profileFields.filter {
            context.resources?.getIdentifier(
                it.key,
                "string",
                context.packageName
            )?.let { result ->
                result != 0
            } ?: false
        }
            .sortedWith(ProfileFieldComparator)

        if (sections[R.string.profile] == null) {
            sections[R.string.profile] = Section(
                title = context.getString(R.string.profile),
                editable = true,
                checkable = isEditable
            )
        } else {
            sections[R.string.profile]?.subtitle = null
        }
        sections[R.string.profile]?.items?.clear()

        if (profileFields.isNotEmpty()) {
            profileFields.forEach {
                if (it.key != null && it.value != null) {
                    // Two keys are shown under other labels: "vehicle_type" uses the "comment"
                    // resource and "vehicle_class" uses "vehicle_type". The filter above checked
                    // the original key, not this one.
                    val key = when (it.key) {
                        "vehicle_type" -> "comment"
                        "vehicle_class" -> "vehicle_type"
                        else -> it.key
                    }
                    // The label resource is used as a format string with a unit as its argument,
                    // e.g. "height" gets the mm string and "engine_power" the kW string; keys
                    // without a unit get "" as the argument.
                    val translatedKey = context.resources?.getIdentifier(
                        key,
                        "string",
                        context.packageName
                    )?.let { result ->
                        context.getString(
                            result,
                            when (it.key) {
                                "height" -> R.string.mm
                                "depth" -> R.string.mm
                                "width" -> R.string.mm
                                "gross_vehicle_weight" -> R.string.t
                                "carrying_capacity" -> R.string.t
                                "engine_displacement" -> R.string.ccm
                                "engine_power" -> R.string.kw
                                else -> null
                            }?.let { unit -> context.getString(unit) } ?: ""
                        )
                    } ?: it.key!!
                    sections[R.string.profile]?.items?.add(SectionItem(translatedKey, it.value!!, false))
                }
            }
        } else {
            sections[R.string.profile] = null
        }
    }

    /**
     * Each non-blank id or phone number is stored in contactFields, with phone numbers given the
     * third argument true. If any was stored, the connectivity section is rebuilt from all stored
     * contact fields, including a device type set earlier by setConnectivity, and the list is
     * refreshed.
     */
    fun setUnitInfo(unitModel: UnitModel, isEditable: Boolean) {
        var isChanged = false
        val uid = unitModel.uid
        if (!uid.isNullOrBlank()) {
            addOrUpdateField(R.string.id, uid, false)
            isChanged = true
        }
        val firstPhoneNumber = unitModel.firstPhoneNumber
        if (!firstPhoneNumber.isNullOrBlank()) {
            addOrUpdateField(
                R.string.phone_number,
                firstPhoneNumber,
                true
            )
            isChanged = true
        }
        val secondPhoneNumber = unitModel.secondPhoneNumber
        if (!secondPhoneNumber.isNullOrBlank()) {
            addOrUpdateField(
                R.string.second_phone_number,
                secondPhoneNumber,
                true
            )
            isChanged = true
        }
        if (isChanged) {
            if (sections[R.string.connectivity_settings] == null) {
                sections[R.string.connectivity_settings] = Section(
                    title = context.getString(R.string.connectivity_settings),
                    editable = true,
                    checkable = isEditable
                )
            } else {
                sections[R.string.connectivity_settings]?.subtitle = null
            }
            sections[R.string.connectivity_settings]!!.items.clear()
            sections[R.string.connectivity_settings]!!.items.addAll(
                contactFields.filter { it.value != null }.map { it.value!! })
            setItems(listOf())
        } else {
            // With nothing new, the section is removed only when no contact field was ever stored;
            // once one exists, the section keeps its current rows.
            if (contactFields.filter { it.value != null }.map { it.value!! }.isNullOrEmpty()) {
                if (sections[R.string.connectivity_settings] != null) {
                    sections[R.string.connectivity_settings] = null
                }
            }
        }
    }

    /**
     * Collects the unit's parameters, drops service names and stale entries, sorts by
     * NameComparator and hands the rest to setMessageParams. If nothing is left, the existing
     * message params section is left as it was.
     */
    fun setParameters(unitModel: UnitModel, isEditable: Boolean) {
        if (!unitModel.parameters.isNullOrEmpty()) {
            val items = mutableListOf<Pair<String, String>>()
            unitModel
                .parameters!!
                // drops service parameters and parameters older than a week (604800 s)
                .filter {
                    // matches needs the whole name, so "in12" and "out3" are dropped but "input"
                    // is kept. unitModel.time is divided by 1000 to get seconds, e.g.
                    // 1_000_000_000 becomes 1_000_000, and a parameter time of 395_200 gives an
                    // age of 604_800 and is dropped. A null unit time counts as 0, which makes the
                    // age negative for positive parameter times, so none are dropped as old.
                    !(it.name.isEmpty() or (it.name == "name") or (it.name == "image") or (it.name == "speed") or (it.name == "posinfo") or it.name.matches(
                        Regex("in\\d+")
                    ) or it.name.matches(Regex("out\\d+")) or ((unitModel.time
                        ?: 0).div(1000) - it.time >= 604800))
                }
                .associate { Pair(it.name, it.value) }
                .toSortedMap { s1, s2 ->
                    NameComparator().compare(
                        s1,
                        s2
                    )
                }
                .forEach {
                    items.add(it.toPair())
                }
            if (items.isNotEmpty()) {
                setMessageParams(items, isEditable)
            }
        }
    }

    fun clearProfile() {
        sections[R.string.profile] = null
    }

    /**
     * contactFields is kept, so a later setUnitInfo or setConnectivity brings back the earlier
     * rows along with the new ones.
     */
    fun clearConnectivity() {
        if (sections[R.string.connectivity_settings] != null) {
            sections[R.string.connectivity_settings] = null
        }
    }

    /**
     * Stores the device type, then rebuilds the connectivity section from every stored contact
     * field and refreshes the list. A blank value follows the same removal rule as setUnitInfo.
     */
    fun setConnectivity(hw: String, isEditable: Boolean) {
        if (hw.isNotBlank()) {
            if (sections[R.string.connectivity_settings] == null) {
                sections[R.string.connectivity_settings] = Section(
                    title = context.getString(R.string.connectivity_settings),
                    editable = true,
                    checkable = isEditable
                )
            } else {
                sections[R.string.connectivity_settings]?.subtitle = null
            }
            sections[R.string.connectivity_settings]!!.items.clear()
            addOrUpdateField(R.string.device_type, hw, false)
            sections[R.string.connectivity_settings]!!.items.addAll(
                contactFields.filter { it.value != null }.map { it.value!! })
            setItems(listOf())
        } else {
            if (contactFields.filter { it.value != null }.map { it.value!! }.isNullOrEmpty()) {
                if (sections[R.string.connectivity_settings] != null) {
                    sections[R.string.connectivity_settings] = null
                }
            }
        }
    }

    /**
     * Orders custom field pairs by their first element using NameComparator; the value is ignored,
     * so pairs with equal keys keep their relative order under sortedWith.
     */
    private object KeyComparator : Comparator<Pair<String, String>> {
        override fun compare(o1: Pair<String, String>, o2: Pair<String, String>): Int {
            return NameComparator().compare(o1.first, o2.first)
        }
    }
}
