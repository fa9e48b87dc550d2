echo Update Manager start-up script
