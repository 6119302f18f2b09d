// Stand-in for the unserved android.support.core library: marks a class as a repository.
package android.support.core.di

interface Repository
