package app.device

/** The app component's name (getDeviceComponent) for the accounts view model. */
typealias DeviceComponent = login.accountList.AccountListViewModel
