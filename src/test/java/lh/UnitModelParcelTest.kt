/*
 * Round-trips a fully populated UnitModel through a Bundle written to a Parcel and read back, the
 * path saved instance state takes. It then checks one field from each nested part: position speed,
 * time zone, attached drivers, sensor fuel values and camera channels.
 */
package lh

import android.os.Bundle
import android.os.Parcel
import com.jalberix.bravaro.domain.entities.Position
import fj.UnitCameraInfo
import model.DriverModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

/** Screens keep units in their saved state; a unit must come back whole. */
@RunWith(RobolectricTestRunner::class)
class UnitModelParcelTest {

    @Test
    fun unitComesBackFromSavedStateWithItsPositionDriversAndCameras() {
        val unit = UnitModel(
            id = 7,
            name = "Truck 7",
            iconUrl = "http://127.0.0.1/i.png?sid=abc",
            position = Position(55.75, 37.61, 140.0, 42, 90, 11, 1_700_000_000, 0),
            timeZone = TimeZone.getTimeZone("GMT+3"),
            attachedDrivers = listOf(DriverModel("Ann", "+100")),
            sensors = UnitModel.SensorsState(1_700_000_000, true, 1, 12.5, "12.5 km", mapOf(1L to 40.4)),
            cameraInfo = UnitCameraInfo(listOf(UnitCameraInfo.Channel(2, "Front")))
        )
        val bundle = Bundle().apply { putParcelable("unit", unit) }
        val parcel = Parcel.obtain()
        bundle.writeToParcel(parcel, 0)
        // Reading must start from the beginning of what was written, so the position is rewound
        // first.
        parcel.setDataPosition(0)
        // The class loader is set so the Bundle can resolve UnitModel when it unparcels the "unit"
        // entry.
        val restored = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = UnitModel::class.java.classLoader }
            .getParcelable<UnitModel>("unit")!!
        parcel.recycle()

        assertEquals(7L, restored.id)
        assertEquals("Truck 7", restored.name)
        assertEquals(42, restored.position()?.speed())
        // The zone built from "GMT+3" reports the id "GMT+03:00", the form TimeZone gives custom
        // offsets.
        assertEquals("GMT+03:00", restored.timeZone()?.id)
        assertEquals("Ann", restored.attachedDrivers?.single()?.name())
        assertEquals(40.4, restored.sensors()?.fuel()?.get(1L)!!, 0.0)
        assertEquals(2, restored.video()?.cameras()?.single()?.channel())
    }
}
