// The script bundle is built by the app's script project and is not part of this repository.
