package app.bluetooth

/** The app component's name (getBluetoothComponent) for the navigation menu settings view model. */
typealias BluetoothComponent = settings.screen.navigationBarSettings.NavigationBarSettingsViewModel
